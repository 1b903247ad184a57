-- Stand-in for the insurer's back end: the premium of the failed-transfer problem case 800002 (busi_cate 3)
-- with the transfer that failed (app_status 6), so the case's payment record shows it.
insert into eis_pay_prem (pay_prem_id, busi_cate, apply_id, prob_id, apply_code, agent_id, organ_id, sell_channel,
  product_name, fee_cate, prem_status, uw_decision, pay_cust_type, premium, due_amount, act_amount, apply_date,
  create_time, due_time, last_date)
values (900002, 3, 700002, 800002, '124050000700002', 10001, '12401', 1, '福禄年年两全保险（分红型）', 1, 2, 1, '1',
  3560.00, 3560.00, 0, trunc(sysdate) - 16, trunc(sysdate) - 10, trunc(sysdate) + 20, trunc(sysdate) - 10);
insert into eis_pay_apply (pay_apply_id, pay_prem_id, apply_no, pay_way, acc_type, acc_bank, acc_code, acc_name,
  certi_type, certi_code, mobile, amount, app_status, pay_status, pay_result, next_is_apply, verify_result,
  device_type, user_id, apply_time, appoint_date, due_time, submit_time, settle_time)
values (900021, 900002, 1, 3, 7, '0005', '6222600110020037788', '钱慧', 1, '310101198509030028', '13911110002',
  3560.00, 6, 4, '账户余额不足', 0, 1, 3, 1001, trunc(sysdate) - 16, trunc(sysdate) - 11, trunc(sysdate) + 20,
  trunc(sysdate) - 12, trunc(sysdate) - 11);
