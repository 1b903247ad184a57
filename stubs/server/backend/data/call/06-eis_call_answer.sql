-- Stand-in for the insurer's back end: the answers of the visits already answered (600003, waiting
-- for the customer's confirmation) and confirmed (600004, waiting for the agent's pledge).
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 1, '请问您是李秀英本人吗？', '1', '是本人', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 2, '您是否已收到福禄年年两全保险（分红型）的保险合同？', '1', '已收到', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 3, '投保单上的投保人签名是否为您本人亲笔所签？', '1', '是本人亲笔签名', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 4, '被保险人签名是否为被保险人本人（或其法定监护人）亲笔所签？', '1', '是', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 5, '业务员是否向您说明了保险责任和责任免除条款？', '1', '已说明', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 6, '您是否了解本保险的犹豫期为收到合同后的15天，犹豫期内退保只扣除不超过10元的工本费？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 7, '您是否了解本保险的缴费方式、缴费期间和每期保险费？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 8, '您是否了解犹豫期后解除合同会有一定的损失？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 9, '投保时是否如实告知了被保险人的健康状况和职业情况？', '1', '已如实告知', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 10, '对于分红保险，您是否了解分红是不保证的？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600003, 11, '您对本次服务还有其他意见或建议吗？如有，请在回访结束后联系您的业务员。', '', '', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 1, '请问您是周明本人吗？', '1', '是本人', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 2, '您是否已收到康宁终身重大疾病保险的保险合同？', '1', '已收到', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 3, '投保单上的投保人签名是否为您本人亲笔所签？', '1', '是本人亲笔签名', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 4, '被保险人签名是否为被保险人本人（或其法定监护人）亲笔所签？', '1', '是', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 5, '业务员是否向您说明了保险责任和责任免除条款？', '1', '已说明', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 6, '您是否了解本保险的犹豫期为收到合同后的15天，犹豫期内退保只扣除不超过10元的工本费？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 7, '您是否了解本保险的缴费方式、缴费期间和每期保险费？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 8, '您是否了解犹豫期后解除合同会有一定的损失？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 9, '投保时是否如实告知了被保险人的健康状况和职业情况？', '1', '已如实告知', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 10, '对于分红保险，您是否了解分红是不保证的？', '1', '了解', trunc(sysdate) - 1);
insert into eis_call_answer (task_id, q_sn, question, answer_id, answer_desc, answer_time) values (600004, 11, '您对本次服务还有其他意见或建议吗？如有，请在回访结束后联系您的业务员。', '', '', trunc(sysdate) - 1);
