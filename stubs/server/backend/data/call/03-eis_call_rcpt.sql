-- Stand-in for the insurer's back end: receipt visits: one with 王建国's second visit, one on its own (李秀英)
insert into eis_call_rcpt (rcpt_id, task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, insured_name,
  product_name, accept_date, rcpt_status)
values (650001, 600002, 10001, 'C1001', '880124000600002', '王建国', '13912345678', '王建国', '福禄年年两全保险（分红型）',
  trunc(sysdate) - 10, 0);
insert into eis_call_rcpt (rcpt_id, task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, insured_name,
  product_name, accept_date, rcpt_status)
values (650002, null, 10001, 'C1002', '880124000600008', '李秀英', '13687654321', '李秀英', '安康一年期综合意外保险',
  trunc(sysdate) - 3, 0);
