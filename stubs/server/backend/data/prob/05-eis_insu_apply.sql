-- Stand-in for the insurer's back end: the application problem case 800008 names (陈静's, bank channel),
-- in the shape the apply services save one: the header, its seller, holder and insured (马国栋, who
-- insures himself), product, accounts and service. Under manual underwriting (uw_decision 6) while the
-- case asks how to pay the premium whose transfer failed; ids above the sequences' ranges.
insert into eis_insu_apply (apply_id, apply_code, serial_number, user_id, agent_id, organ_id, sell_channel, apply_date,
  apply_cate, money_id, apply_status, p_status_id, apply_name, apply_gender, apply_birth, insured_name, insured_gender,
  insured_birth, product_name, product_code, apply_date_mode, period_prem, discount_prem, uw_decision, verify_way,
  verify_result, device_type, create_time, update_time)
values (700008, '101050000700008', to_char(trunc(sysdate) - 12, 'YYMMDD') || '700008', 1003, 20001, '10102', 3,
  trunc(sysdate) - 11, 0, 1, 11, 6, '马国栋', 1, date '1961-10-09', '马国栋', 1, date '1961-10-09',
  '福禄年年两全保险（分红型）', '1002', 0, 12000.00, 12000.00, '6', 1, 1, 3, trunc(sysdate) - 12, trunc(sysdate) - 9);
insert into eis_insu_apply_agent (apply_id, agent_id, agent_code, agency_code, organ_id, sell_channel, sell_way)
values (700008, 20001, 'B101020001', '0001101001', '10102', 3, '3');
insert into eis_insu_apply_customer (app_cust_id, apply_id, cust_type, cust_order, name, gender, birthday, id_type,
  id_no, cust_origin, insu_no, hold_rela_id, marriage, country_code, is_smoked, job_code, job_name, mobile,
  register_dist, live_is_hold, live_address_dist, live_address_address, live_address_full_addr, live_address_zip,
  link_is_live, link_address_dist, link_address_address, link_address_full_addr, link_address_zip)
values (7000081, 700008, 1, '1', '马国栋', 1, date '1961-10-09', 1, '110102196110090010', 1, null, null, 1, 'CHN', 0,
  '190102', '退休人员', '13911110008', '110102', null, '110102', '金融大街3号', '北京市西城区金融大街3号', '100033',
  1, '110102', '金融大街3号', '北京市西城区金融大街3号', '100033');
insert into eis_insu_apply_customer (app_cust_id, apply_id, cust_type, cust_order, name, gender, birthday, id_type,
  id_no, cust_origin, insu_no, hold_rela_id, marriage, country_code, is_smoked, job_code, job_name, mobile,
  register_dist, live_is_hold, live_address_dist, live_address_address, live_address_full_addr, live_address_zip)
values (7000082, 700008, 2, '1', '马国栋', 1, date '1961-10-09', 1, '110102196110090010', 1, 1, 5, 1, 'CHN', 0,
  '190102', '退休人员', '13911110008', '110102', 1, '110102', '金融大街3号', '北京市西城区金融大街3号', '100033');
insert into eis_insu_apply_product (app_prod_id, apply_id, seq, product_id, product_code, insu_type, amount, premium,
  discount_prem, insu_cust_id, insu_no, charge_freq, charge_type, charge_year, coverage_type, coverage_year, is_waiver,
  pay_mode_id, product_name, product_abbr)
values (7000081, 700008, 1, 1002, '1002', 1, 120000.00, 12000.00, 12000.00, 7000082, 1, 2, 1, 10, 2, 20, 0, '1',
  '福禄年年两全保险（分红型）', '福禄年年');
insert into eis_insu_apply_account (app_acct_id, apply_id, pay_way, draw_is_charge, charge_account_acct_bank,
  charge_account_acct_code, charge_account_acct_name, charge_account_acc_id_type, charge_account_acc_id_no,
  charge_account_acc_mobile)
values (7000081, 700008, 3, 1, '0001', '6222020200110010316', '马国栋', 1, '110102196110090010', '13911110008');
insert into eis_insu_apply_service (app_srvc_id, apply_id, link_is_live, link_address_dist, link_address_address,
  link_address_full_addr, link_address_zip, report_notice_way, notice_notice_way, apply_print_way, is_self_print)
values (7000081, 700008, 1, '110102', '金融大街3号', '北京市西城区金融大街3号', '100033', 1, 4, 1, 'N');
