-- Stand-in for the insurer's back end: users. The password column holds XCEncrypUtils.Encrypt(user_cate, password):
-- each user's password is the second argument of XC_ENCRYPT. Agency-channel (GX) log-in names end in @agent
-- (the app adds it); bank-channel (YX) names do not.
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1001, 'zhangwei@agent', '张伟', '310115198503120017', 1, 124, '12401', '1240101', XC_ENCRYPT(1, 'Einsu@2024'), 10001, timestamp '2024-01-02 09:00:00', 'N', 0, 0, '13800138001', 'zhangwei@agent.example');
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1002, 'liuyang@agent', '刘洋', '110105199006180026', 1, 101, '10101', '1010101', XC_ENCRYPT(1, 'Einsu@2024'), 10002, timestamp '2024-01-02 09:00:00', 'N', 0, 0, '13800138002', null);
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1003, 'chenjing', '陈静', '110102199201090023', 3, 101, '10102', '1010201', XC_ENCRYPT(3, 'Einsu@2024'), 20001, timestamp '2024-01-02 09:00:00', 'N', 0, 0, '13800138003', 'chenjing@bank.example');
-- locked after too many wrong passwords: 用户锁定恢复 (SMS code + password) unlocks it
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, locked_time, locked_type, failtimes, mobile, email)
values (1004, 'wangfang@agent', '王芳', '110105198811020048', 1, 101, '10101', '1010101', XC_ENCRYPT(1, 'Einsu@2024'), 10003, timestamp '2024-01-02 09:00:00', 'N', 1, timestamp '2024-05-06 10:20:00', 1, 5, '13800138004', null);
-- lapsed: 用户失效激活 (SMS code + password) reactivates it
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1005, 'zhaolei@agent', '赵磊', '110105198207150035', 1, 101, '10101', '1010102', XC_ENCRYPT(1, 'Einsu@2024'), 10004, timestamp '2023-01-02 09:00:00', 'Y', 0, 0, '13800138005', null);
-- organ 125 (长沙营服), which shows the product explanation of product 1209
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1006, 'sunli@agent', '孙丽', '430102199104230046', 1, 125, '12501', '1250101', XC_ENCRYPT(1, 'Einsu@2024'), 10005, timestamp '2024-01-02 09:00:00', 'N', 0, 0, '13800138006', 'sunli@agent.example');
-- organ 124 (浦东营服), her first-interview questionnaire done (zhangwei's is not)
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1007, 'zhoumin@agent', '周敏', '310115198909170028', 1, 124, '12401', '1240102', XC_ENCRYPT(1, 'Einsu@2024'), 10006, timestamp '2024-01-02 09:00:00', 'N', 0, 0, '13800138007', 'zhoumin@agent.example');
-- in organ 102, whose preview checks the faces of the signing photos (cifEnabled)
insert into t_user (user_id, user_name, real_name, certi_code, user_cate, head_id, organ_id, dept_code, password, raw_staff_id, pwd_change, disabled, is_locked, failtimes, mobile, email)
values (1010, 'wuting@agent', '吴婷', '120101199204150028', 1, 102, '10201', '1020101', XC_ENCRYPT(1, 'Einsu@2024'), 10010, timestamp '2024-01-02 09:00:00', 'N', 0, 0, '13800138010', 'wuting@agent.example');
