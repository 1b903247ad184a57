-- Stand-in for the insurer's back end: return-visit tasks of the seeded agents (codes in backend/sql/call.sql).
-- Acceptance dates count back from the day the server starts.
-- 10001 张伟: two new visits of 王建国 (the second with a receipt), one answered (李秀英), one the customer
-- confirmed (周明), and one without identity questions, which the app turns into a phone call
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode)
values (600001, 10001, 'C1001', '880124000600001', '王建国', '13912345678', date '1978-06-15', '中国工商银行', '王小明',
  '康宁终身重大疾病保险', trunc(sysdate) - 12, 0, 'AB', 'NC', 2);
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode)
values (600002, 10001, 'C1001', '880124000600002', '王建国', '13912345678', date '1978-06-15', '中国工商银行', '王建国',
  '福禄年年两全保险（分红型）', trunc(sysdate) - 10, 0, 'CD', 'NC', 1);
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode, voice_type,
  start_time)
values (600003, 10001, 'C1002', '880124000600003', '李秀英', '13687654321', date '1985-09-03', '招商银行', '李秀英',
  '福禄年年两全保险（分红型）', trunc(sysdate) - 8, 3, 'AC', 'NC', 2, 1, trunc(sysdate) - 1);
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode, voice_type,
  start_time)
values (600004, 10001, 'C1003', '880124000600004', '周明', '13798765432', date '1983-03-22', '中国建设银行', '周明',
  '康宁终身重大疾病保险', trunc(sysdate) - 6, 5, 'BD', 'NC', 1, 1, trunc(sysdate) - 1);
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode)
values (600005, 10001, 'C1003', '880124000600005', '周明', '13798765432', date '1983-03-22', '中国建设银行', '周小雨',
  '安康一年期综合意外保险', trunc(sysdate) - 4, 0, null, 'NC', 1);
-- 10002 刘洋
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode)
values (600006, 10002, 'C1004', '880101000600006', '吴敏', '13522223333', date '1991-07-08', '中国银行', '吴敏',
  '康宁终身重大疾病保险', trunc(sysdate) - 9, 0, 'AC', 'NC', 2);
insert into eis_call_task (task_id, agent_id, customer_id, policy_code, apply_name, apply_mobile, apply_birth, acc_bank,
  insured_name, product_name, accept_date, call_status, verify_pattern, script_code, reserve_mode)
values (600007, 10002, 'C1005', '880101000600007', '郑丽', '13366667777', date '1975-10-30', '中国工商银行', '郑丽',
  '福禄年年两全保险（分红型）', trunc(sysdate) - 7, 0, 'BD', 'NC', 2);
