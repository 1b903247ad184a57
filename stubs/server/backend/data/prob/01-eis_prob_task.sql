-- Stand-in for the insurer's back end: problem cases the back office raised on the seeded agents'
-- applications (codes in backend/sql/prob.sql). Dates count back from the day the server starts, so the
-- app's default three-month list shows them.
-- 10001 张伟 (12401): a short payment, a failed transfer, a new/old customer query, a closed case,
-- a signed case waiting for its photos
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time)
values (800001, 'WT124000800001', 700001, '124050000700001', 10001, '12401', null, 3, 2, trunc(sysdate) - 20,
  '非常感谢您对本公司的信任与支持,经核对，您投保的康宁终身重大疾病保险首期保险费应交8600.00元，实交7400.00元，尚需补交保险费1200.00元，请确认是否补交。',
  '1:缴费|2:其他', '1', null, 1, 1200.00, null, null, trunc(sysdate) - 15, trunc(sysdate) - 18, trunc(sysdate) - 15);
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time)
values (800002, 'WT124000800002', 700002, '124050000700002', 10001, '12401', null, 1, 2, trunc(sysdate) - 16,
  '非常感谢您对本公司的信任与支持,您投保的福禄年年两全保险（分红型）首期保险费3560.00元从您尾号7788的账户转账未成功（账户余额不足），请选择处理方式。',
  '1:修改账号|2:转实时支付|3:停止交费|4:按时交费', '1,2', null, 1, 3560.00, null, null, trunc(sysdate) - 10, trunc(sysdate) - 14,
  trunc(sysdate) - 10);
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time)
values (800003, 'WT124000800003', 700003, '124050000700003', 10001, '12401', null, 2, 2, trunc(sysdate) - 12,
  '非常感谢您对本公司的信任与支持,系统发现被保险人与本公司已有客户（证件号码相同）的姓名不一致，请确认是否为同一人。',
  '1:是同一人|2:不是同一人|3:其他', null, null, 1, 0, null, null, trunc(sysdate) - 8, trunc(sysdate) - 11,
  trunc(sysdate) - 8);
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time, update_time, complete_time)
values (800004, 'WT124000800004', 700004, '124050000700004', 10001, '12401', null, 4, 6, trunc(sysdate) - 40,
  '非常感谢您对本公司的信任与支持,请补充提供被保险人近一年的体检报告复印件。',
  '0:回复', null, null, 1, 0, 0, '已提供体检报告复印件', trunc(sysdate) - 35, trunc(sysdate) - 38, trunc(sysdate) - 35,
  trunc(sysdate) - 30, trunc(sysdate) - 30);
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time, update_time)
values (800005, 'WT124000800005', 700005, '124050000700005', 10001, '12401', null, 2, 4, trunc(sysdate) - 25,
  '非常感谢您对本公司的信任与支持,系统发现投保人与本公司已有客户（姓名、出生日期相同）的证件号码不一致，请确认是否为同一人。',
  '1:是同一人|2:不是同一人|3:其他', null, null, 1, 0, 1, '是同一人，旧证件已换领', trunc(sysdate) - 20,
  trunc(sysdate) - 23, trunc(sysdate) - 20, trunc(sysdate) - 2);
-- 10002 刘洋 (10101)
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time)
values (800006, 'WT101000800006', 700006, '101050000700006', 10002, '10101', null, 3, 2, trunc(sysdate) - 9,
  '非常感谢您对本公司的信任与支持,经核对，您投保的康宁终身重大疾病保险首期保险费应交3400.00元，实交2840.00元，尚需补交保险费560.00元，请确认是否补交。',
  '1:缴费|2:其他', '1', null, 1, 560.00, null, null, trunc(sysdate) - 6, trunc(sysdate) - 8, trunc(sysdate) - 6);
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time)
values (800007, 'WT101000800007', 700007, '101050000700007', 10002, '10101', null, 2, 2, trunc(sysdate) - 7,
  '非常感谢您对本公司的信任与支持,系统发现被保险人与本公司已有客户（证件号码相同）的出生日期不一致，请确认是否为同一人。',
  '1:是同一人|2:不是同一人|3:其他', null, null, 1, 0, null, null, trunc(sysdate) - 4, trunc(sysdate) - 6,
  trunc(sysdate) - 4);
-- 20001 陈静 (10102, bank channel): underwritten with conditions (uw_decision 6), transfer failed
insert into eis_prob_task (prob_id, prob_code, apply_id, apply_code, agent_id, organ_id, bank_code, prob_cate,
  prob_status, apply_date, prob_item_desc, choice_items, pay_options, need_image_cates, uw_decision, due_amount,
  option_decided, apply_opinion, print_date, scan_date, create_time)
values (800008, 'WT101000800008', 700008, '101050000700008', 20001, '10102', '0102010001', 1, 2, trunc(sysdate) - 11,
  '非常感谢您对本公司的信任与支持,您投保的福禄年年两全保险（分红型）首期保险费12000.00元从您尾号0316的账户转账未成功（账户已冻结），请选择处理方式。',
  '1:修改账号|2:转实时支付|3:停止交费|4:按时交费', '1,2', null, 6, 12000.00, null, null, trunc(sysdate) - 5, trunc(sysdate) - 9,
  trunc(sysdate) - 5);
