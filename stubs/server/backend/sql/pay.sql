-- Stand-in for the insurer's back end: the premium payment schema (banks and their rules, the premiums
-- due, the payment applications, the payer's signature and card photos, transfer authorisations).
-- H2 in Oracle mode. Seeds: backend/data/pay/.
--
-- Codes: pay_way 16 real-time, 3 batch transfer; acc_type 7 debit card, 8 credit card;
-- busi_cate 1 新契约 (first premium of an application), 3 问题件 (the premium a problem case asks for);
-- prem_status 2 待处理, 3 已交费, 6 提交批量; app_status of a payment application 0 未生成, 1 待核实身份,
-- 2 录入中, 3 待签名, 4 待上传, 5 支付中, 6 支付失败, 7 申请终止, 8 申请撤销, 9 待支付, 10 已支付待预收,
-- 11 已预收待确认, 12 已预收确认, 13 已转批量, 14 已转POS支付; pay_status 2 sent to the bank, 3 paid,
-- 4 refused, 6 in a batch.

-- banks; auth_mode: what a transfer from the bank's cards needs first: N nothing, Y an authorisation
-- confirmed by an SMS code, M an authorisation without a code
create table eis_pay_bank (
  bank_code  varchar2(10) primary key,
  bank_name  varchar2(60) not null,
  short_name varchar2(30) not null,
  auth_mode  char(1) default 'N' not null,
  view_order number(3)
);

-- which pay ways a bank takes, per branch (organ_id '000' = every branch) and sell channel (0 = all)
create table eis_pay_bank_way (
  bank_code    varchar2(10) not null,
  pay_way      number(3) not null,
  organ_id     varchar2(20) not null,
  sell_channel number(2) not null
);

-- limits of one debit, in units of 10,000 yuan (null: no limit)
create table eis_pay_bank_limit (
  bank_code        varchar2(10) primary key,
  day_max_amount   number(12,2),
  batch_max_amount number(12,2)
);

-- card BINs: the leading digits of a card number, its bank and account type
create table eis_pay_card_bin (
  card_bin    varchar2(12) primary key,
  bank_code   varchar2(10) not null,
  acct_type   number(2) not null,
  card_length number(2)
);

-- settings (getConfigValue): PAY_DELAY_DATE days a premium may be paid in
create table eis_pay_config (
  config_key   varchar2(60) primary key,
  config_value varchar2(200)
);

-- premiums due: busi_cate 1 keyed by apply_id, 3 by prob_id; the header values copied from the
-- application (or problem case) when the premium is raised
create table eis_pay_prem (
  pay_prem_id    number(19) primary key,
  busi_cate      number(2) not null,
  apply_id       number(19) not null,
  prob_id        number(19),
  apply_code     varchar2(30),
  agent_id       number(19) not null,
  organ_id       varchar2(20),
  sell_channel   number(2) not null,
  product_name   varchar2(200),
  fee_cate       number(2),
  prem_status    number(3) not null,
  uw_decision    number(3),
  pay_cust_type  varchar2(2),
  premium        number(16,2) not null,
  due_amount     number(16,2) not null,
  act_amount     number(16,2) default 0 not null,
  apply_date     date,
  create_time    timestamp not null,
  due_time       date,
  last_date      timestamp
);
create sequence eis_pay_prem_seq start with 910001;

-- the holder (cust_type 1) and insured (2) of a busi_cate 1 premium, as the application names them
create table eis_pay_prem_cust (
  pay_prem_id number(19) not null,
  cust_type   number(2) not null,
  name        varchar2(100),
  id_type     number(3),
  id_code     varchar2(30),
  birthday    date
);

-- payment applications: one account and pay way for a premium; apply_no the agent's count of
-- applications for the premium; appoint_date the day a batch transfer is booked for
create table eis_pay_apply (
  pay_apply_id  number(19) primary key,
  pay_prem_id   number(19) not null,
  apply_no      number(3),
  pay_way       number(3) not null,
  acc_type      number(2),
  acc_bank      varchar2(10) not null,
  acc_code      varchar2(40) not null,
  acc_name      varchar2(100) not null,
  certi_type    number(3),
  certi_code    varchar2(30),
  mobile        varchar2(20),
  amount        number(16,2) not null,
  app_status    number(3) not null,
  pay_status    number(3),
  pay_result    varchar2(200),
  next_is_apply number(1),
  verify_result number(2),
  device_type   number(2),
  user_id       number(19),
  apply_time    timestamp not null,
  appoint_date  date,
  due_time      date,
  submit_time   timestamp,
  settle_time   timestamp
);
create sequence eis_pay_apply_seq start with 920001;

-- the payer's signature on the transfer authorisation (payCASign): the datagram as sent
create table eis_pay_sign (
  sign_id      number(19) primary key,
  pay_apply_id number(19) not null,
  term_id      varchar2(100),
  geo_xy       varchar2(60),
  datagram     clob not null,
  md5          varchar2(64) not null,
  sign_time    timestamp not null
);
create sequence eis_pay_sign_seq start with 1;

-- files of a payment application: file_type 102 bank card (payUploadFile), 4 the payer's signature
-- image (taken from the signed datagram); data Base64
create table eis_pay_file (
  file_id      number(19) primary key,
  pay_apply_id number(19) not null,
  file_type    number(4) not null,
  page_no      number(3) not null,
  data         clob not null,
  md5          varchar2(64),
  upload_time  timestamp not null
);
create sequence eis_pay_file_seq start with 1;

-- authorisations of an account: auth_type S the payer signed the transfer authorisation (payCASign),
-- B the bank's authorisation (authentication); status A in force, C cancelled
create table eis_pay_account_auth (
  auth_id   number(19) primary key,
  acc_code  varchar2(40) not null,
  bank_code varchar2(10) not null,
  auth_type char(1) not null,
  status    char(1) not null,
  auth_time timestamp not null
);
create sequence eis_pay_account_auth_seq start with 1;

-- SMS codes of a bank authorisation (validationCode): water_code identifies the request
create table eis_pay_sms_code (
  water_code varchar2(30) primary key,
  acc_code   varchar2(40) not null,
  bank_code  varchar2(10) not null,
  mobile     varchar2(20) not null,
  code       varchar2(10) not null,
  send_time  timestamp not null,
  used       char(1) default 'N' not null
);
