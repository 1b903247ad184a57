-- Stand-in for the insurer's back end: the apply-flow schema (an application's parts, its files and
-- signatures, the sky-sign rows, withdrawals, the queued steps of confirmation, underwriting and
-- completion) and the back office's tables the apply services read. H2 in Oracle mode.
-- Seeds: backend/data/apply/.
--
-- Part-table columns are named after the fields of the bmodel classes they hold (camelCase as
-- snake_case; an AddressBO or BankAccountBO field flattened with its own name as prefix, e.g.
-- live_address_dist), which is how backend.apply.Columns maps them.

-- the application header (platform.sql) with the rest of ApplyBO's and ApplyDetailBO's fields;
-- apply_status see eis_insu_apply_status; fee_status 0 unpaid, 1 paid, 2 sent to batch transfer,
-- 3 paid at the counter; verify_result 1 once the holder's signature is verified (verify_way 1 CA
-- on the pad, 2 sky sign); suspend_case 1 suspended, 3 waiting for the market's sale window;
-- air_sign 1 while the sky-sign QR codes are issued; uw_decision 1 passed, 6 manual underwriting;
-- invoice_type (the preview's e-invoice line: 0 none, 1 no, 2 yes) is the back office's, none unless set
alter table eis_insu_apply add (
  quality_test_flag varchar2(4),
  two_record_flag   varchar2(4),
  under_write_flag  varchar2(4),
  mq_page_point     varchar2(500),
  product_assumpsit varchar2(500),
  uw_decision       varchar2(4),
  suspend_case      number(2) default 0 not null,
  fee_status        number(2) default 0 not null,
  verify_way        number(2),
  verify_result     number(2) default 0 not null,
  air_sign          number(2) default 0 not null,
  sign_start_time   timestamp,
  sign_end_time     timestamp,
  air_sign_timeout  number(6),
  assumpsit         varchar2(500),
  invoice_type      number(2) default 0 not null,
  health_flag       number(2),
  device_type       number(2),
  device_id         varchar2(100),
  market_id         number(10),
  deleted           char(1) default 'N' not null
);
create sequence eis_insu_apply_code_seq start with 1;
create sequence eis_insu_policy_code_seq start with 1;

-- the seller of an application (ApplyAgentBO)
create table eis_insu_apply_agent (
  apply_id          number(19) primary key,
  agent_id          number(19) not null,
  agent_code        varchar2(30),
  share_agent_code  varchar2(30),
  share_comm_ratio  number(10,4),
  agency_code       varchar2(30),
  agency_hand       varchar2(30),
  agency_hand_name  varchar2(60),
  cross_head_id     number(10),
  cross_agent_code  varchar2(30),
  share_code        varchar2(30),
  share_comm_code   varchar2(30),
  is_share          number(2),
  is_high_pay2      number(2),
  organ_id          varchar2(20),
  sell_channel      number(2),
  sell_way          varchar2(10)
);

-- holder (cust_type 1) and insured (cust_type 2, by insu_no) of an application (ApplyCustomerBO)
create table eis_insu_apply_customer (
  app_cust_id                number(19) primary key,
  apply_id                   number(19) not null,
  cust_type                  number(2) not null,
  cust_order                 varchar2(10),
  name                       varchar2(100),
  gender                     number(2),
  birthday                   timestamp,
  id_type                    number(3),
  id_no                      varchar2(40),
  id_validate                timestamp,
  cust_origin                number(3),
  insu_no                    number(3),
  hold_rela_id               number(3),
  hold_rela_desc             varchar2(100),
  core_customer_id           number(19),
  marriage                   number(2),
  country_code               varchar2(10),
  is_smoked                  number(2),
  job_code                   varchar2(20),
  job_name                   varchar2(100),
  office                     varchar2(100),
  mobile                     varchar2(20),
  email                      varchar2(100),
  tel_1                      varchar2(30),
  tel_2                      varchar2(30),
  register_dist              varchar2(20),
  registered_county_fullname varchar2(200),
  live_is_hold               number(2),
  live_address_dist          varchar2(20),
  live_address_address       varchar2(300),
  live_address_full_addr     varchar2(400),
  live_address_town          varchar2(100),
  live_address_village       varchar2(100),
  live_address_zip           varchar2(10),
  corp_name                  varchar2(200),
  corp_address_dist          varchar2(20),
  corp_address_address       varchar2(300),
  corp_address_full_addr     varchar2(400),
  corp_address_town          varchar2(100),
  corp_address_village       varchar2(100),
  corp_address_zip           varchar2(10),
  bene_cust_type             number(2),
  height                     number(6,2),
  weight                     number(6,2),
  annu_income                number(16,2),
  is_pregnant                number(2),
  link_is_live               number(2),
  link_address_dist          varchar2(20),
  link_address_address       varchar2(300),
  link_address_full_addr     varchar2(400),
  link_address_town          varchar2(100),
  link_address_village       varchar2(100),
  link_address_zip           varchar2(10),
  is_social_security         number(2),
  tax_resident_identity      number(2),
  acc_name                   varchar2(100),
  acc_code                   varchar2(40),
  acc_bank                   varchar2(20)
);
create sequence eis_insu_apply_customer_seq start with 200001;

-- the beneficiaries of an insured, in the order sent (ApplyBeneBO)
create table eis_insu_apply_bene (
  app_bene_id            number(19) primary key,
  apply_id               number(19) not null,
  app_cust_id            number(19) not null,
  seq                    number(3) not null,
  name                   varchar2(100),
  gender                 number(2),
  birthday               timestamp,
  id_type                number(3),
  id_no                  varchar2(40),
  id_validate            timestamp,
  insu_rela_id           number(3),
  insu_rela_desc         varchar2(100),
  bene_order             number(2),
  bene_rate              number(6,2),
  live_address_dist      varchar2(20),
  live_address_address   varchar2(300),
  live_address_full_addr varchar2(400),
  live_address_town      varchar2(100),
  live_address_village   varchar2(100),
  live_address_zip       varchar2(10),
  corp_address_dist      varchar2(20),
  corp_address_address   varchar2(300),
  corp_address_full_addr varchar2(400),
  corp_address_town      varchar2(100),
  corp_address_village   varchar2(100),
  corp_address_zip       varchar2(10),
  corp_name              varchar2(200),
  country_code           varchar2(10),
  job_code               varchar2(20),
  job_name               varchar2(100),
  mp                     varchar2(20),
  tel2                   varchar2(30),
  cust_order             varchar2(10)
);
create sequence eis_insu_apply_bene_seq start with 300001;

-- health (notice_cate 1) and financial (2) notice answers of a customer (ApplyNoticeBO)
create table eis_insu_apply_notice (
  apply_id     number(19) not null,
  app_cust_id  number(19) not null,
  seq          number(4) not null,
  notice_cate  number(2),
  subject_code varchar2(20),
  item_code    varchar2(20),
  yes_no       varchar2(2),
  notes        varchar2(1000),
  fill1        varchar2(200),
  fill2        varchar2(200),
  fill3        varchar2(200),
  fill4        varchar2(200),
  fill5        varchar2(200),
  fill6        varchar2(200),
  fill7        varchar2(200)
);

-- the products of an application in the order chosen (ApplyProductBO)
create table eis_insu_apply_product (
  app_prod_id      number(19) primary key,
  apply_id         number(19) not null,
  seq              number(3) not null,
  product_num      varchar2(10),
  master_num       varchar2(10),
  product_id       number(19),
  product_code     varchar2(20),
  insu_type        number(2),
  units            number(10,2),
  amount           number(16,2),
  premium          number(16,2),
  benefit_level    number(3),
  discount_rate    number(10,4),
  discount_prem    number(16,2),
  insu_cust_id     number(19),
  insu_no          number(3),
  charge_freq      number(2),
  charge_type      number(2),
  charge_year      number(3),
  coverage_type    number(2),
  coverage_year    number(3),
  draw_freq        number(2),
  draw_fst_type    number(2),
  draw_fst_year    number(3),
  draw_lst_type    number(2),
  draw_lst_year    number(3),
  draw_ensure      number(3),
  rights_option    number(3),
  is_waiver        number(2),
  exempt_prod_num  varchar2(100),
  bind_num         varchar2(100),
  bind_mode        number(2),
  basic_is_master  number(2),
  family_pack      number(2),
  family_area      number(3),
  family_self_rate number(10,4),
  pay_mode_id      varchar2(20),
  product_name     varchar2(200),
  product_abbr     varchar2(100),
  is_add_rider     varchar2(4),
  exempt           varchar2(4)
);
create sequence eis_insu_apply_product_seq start with 400001;

-- the investment accounts of a product (ApplyInvestBO)
create table eis_insu_apply_invest (
  app_invest_id number(19) primary key,
  app_prod_id   number(19) not null,
  apply_id      number(19) not null,
  account_code  varchar2(20),
  opt_flag      varchar2(4),
  assign_rate   number(10,4),
  assign_amount number(16,2)
);
create sequence eis_insu_apply_invest_seq start with 1;

-- pay and draw accounts (ApplyAccountBO with its two BankAccountBO)
create table eis_insu_apply_account (
  app_acct_id                  number(19) primary key,
  apply_id                     number(19) not null unique,
  pay_way                      number(3),
  pay_next                     number(3),
  draw_is_charge               number(2),
  appoint_trans_date           timestamp,
  charge_account_acct_bank     varchar2(20),
  charge_account_acct_code     varchar2(40),
  charge_account_acct_name     varchar2(100),
  charge_account_acct_type     number(3),
  charge_account_acc_cust_type number(3),
  charge_account_acc_id_type   number(3),
  charge_account_acc_id_no     varchar2(40),
  charge_account_acc_mobile    varchar2(20),
  draw_account_acct_bank       varchar2(20),
  draw_account_acct_code       varchar2(40),
  draw_account_acct_name       varchar2(100),
  draw_account_acct_type       number(3),
  draw_account_acc_cust_type   number(3),
  draw_account_acc_id_type     number(3),
  draw_account_acc_id_no       varchar2(40),
  draw_account_acc_mobile      varchar2(20)
);
create sequence eis_insu_apply_account_seq start with 500001;

-- service choices (ApplyServiceBO)
create table eis_insu_apply_service (
  app_srvc_id            number(19) primary key,
  apply_id               number(19) not null unique,
  link_is_live           number(2),
  link_address_dist      varchar2(20),
  link_address_address   varchar2(300),
  link_address_full_addr varchar2(400),
  link_address_town      varchar2(100),
  link_address_village   varchar2(100),
  link_address_zip       varchar2(10),
  report_notice_way      number(2),
  notice_notice_way      number(2),
  warm_wish              varchar2(1000),
  apply_print_way        number(2),
  is_self_print          varchar2(2),
  personal_print_ability number(2),
  valid_period           varchar2(40)
);
create sequence eis_insu_apply_service_seq start with 600001;

-- CRS tax residency of a customer (ApplyCrsBO) and its tax countries (CrsTaxBO)
create table eis_insu_apply_crs (
  app_crs_id            number(19) primary key,
  app_cust_id           number(19) not null unique,
  apply_id              number(19) not null,
  surname               varchar2(100),
  fname                 varchar2(100),
  live_country_cn       varchar2(100),
  live_country_en       varchar2(100),
  live_address_cn       varchar2(300),
  live_address_en       varchar2(300),
  live_full_address_cn  varchar2(400),
  live_full_address_en  varchar2(400),
  live_dist             varchar2(20),
  live_province_en      varchar2(100),
  live_city_en          varchar2(100),
  birth_country_cn      varchar2(100),
  birth_country_en      varchar2(100),
  birth_address_cn      varchar2(300),
  birth_address_en      varchar2(300),
  birth_full_address_cn varchar2(400),
  birth_full_address_en varchar2(400),
  birth_dist            varchar2(20),
  birth_province_en     varchar2(100),
  birth_city_en         varchar2(100),
  fcd                   timestamp,
  lcd                   timestamp
);
create sequence eis_insu_apply_crs_seq start with 1;

create table eis_insu_apply_crs_tax (
  crs_tax_id            number(19) primary key,
  app_crs_id            number(19) not null,
  tax_country           varchar2(10),
  tax_code              varchar2(60),
  no_code_reason        number(2),
  no_code_detail_reason varchar2(400),
  fcd                   timestamp,
  lcd                   timestamp
);
create sequence eis_insu_apply_crs_tax_seq start with 1;

-- OCR results of ID photos (OcrInfoBo): data_type 1 recognised, 2 as entered
create table eis_insu_apply_ocr (
  app_ocr_id   number(19) primary key,
  agent_id     varchar2(20),
  apply_id     varchar2(20) not null,
  ocr_type     varchar2(4),
  biz_type     varchar2(4),
  cust_type    varchar2(4),
  cust_order   varchar2(4),
  customer_id  varchar2(20),
  data_type    number(2),
  username     varchar2(100),
  gender       varchar2(2),
  birthday     timestamp,
  id_type      varchar2(4),
  id_no        varchar2(40),
  id_validdate timestamp,
  create_time  timestamp not null
);
create sequence eis_insu_apply_ocr_seq start with 1;

-- uploaded files: ID, bank-card and document photos (file_type 1 photo, 4 signature, 7 copied
-- text, 101 ID, 102 bank card, 103 own-insurance confirmation, 104 medical claim notice) keyed by
-- what they show (sub_res_type 1 customer or the application, 2 beneficiary, 3 account, 4 agent,
-- 6/7 the application's documents; sub_res_id the customer, beneficiary, account or agent id);
-- apply_id is the agent's id for the new-agent interview's signature; sign_cate the signed document
create table eis_insu_apply_file (
  file_id      number(19) primary key,
  apply_id     number(19) not null,
  sub_res_type number(3),
  sub_res_id   number(19),
  file_type    number(4) not null,
  page_no      number(3) not null,
  sign_cate    number(3),
  content      blob not null,
  md5          varchar2(40) not null,
  user_id      number(19),
  device_id    varchar2(100),
  upload_time  timestamp not null
);
create sequence eis_insu_apply_file_seq start with 1;

-- CA signature packages (the signing SDK's sign request) of a document: sign_cate 1 the application,
-- 8 投保须知, 10 风险提示书, 11 new-agent interview, 12 销售服务确认书, 13 withdrawal, 14 product
-- explanation; busi_id the application (or the agent for 11), sub_busi_id the signer or document
create table eis_insu_apply_ca_sign (
  sign_id     number(19) primary key,
  busi_id     number(19) not null,
  sub_busi_id number(19),
  sign_cate   number(3) not null,
  ca_type     number(2),
  content     blob not null,
  md5         varchar2(40) not null,
  geo_xy      varchar2(60),
  device_id   varchar2(100),
  user_id     number(19),
  sign_time   timestamp not null
);
create sequence eis_insu_apply_ca_sign_seq start with 1;

-- sky-sign QR codes (ApplyQrSignBo): qr_type 0 the application, 1 its withdrawal; verify_type
-- the party: 1 holder, 2 insured, 3 agent
create table eis_insu_apply_qr_sign (
  qr_id          number(19) primary key,
  apply_id       number(19) not null,
  qr_type        number(2) not null,
  verify_type    number(2) not null,
  verify_msg_num number(3) default 0 not null,
  busi_id        number(19),
  fcd            timestamp not null,
  lcd            timestamp not null
);
create sequence eis_insu_apply_qr_sign_seq start with 700001;

-- each party's sky-sign status (ApplySignBo): cust_type 1 holder, 2 insured, 3 agent; sign_status 1
-- waiting, 2 signed; sign_type 0 the application, 1 its withdrawal
create table eis_insu_apply_sky_sign (
  sign_id     number(19) primary key,
  apply_id    number(19) not null,
  app_cust_id number(19),
  cust_type   number(2) not null,
  sign_status number(2) not null,
  sign_type   number(2) not null,
  open_id     varchar2(60),
  pet_name    varchar2(60),
  sign_time   timestamp
);
create sequence eis_insu_apply_sky_sign_seq start with 1;

-- withdrawals before underwriting (ApplyRepealBo): repeal_status 1 entered, 2 signed, 3 submitted
create table eis_insu_apply_repeal (
  repeal_id      number(19) primary key,
  apply_id       number(19) not null,
  refund_way     number(3),
  bailor         varchar2(100),
  bailor_no      varchar2(40),
  bailor_mobile  varchar2(20),
  notes          varchar2(400),
  verify_way     number(2),
  verify_result  number(2),
  air_status     number(2),
  repeal_status  number(2),
  device_source  number(2),
  air_start_time timestamp,
  create_time    timestamp not null,
  update_time    timestamp
);
create sequence eis_insu_apply_repeal_seq start with 800001;

-- the queued (MQ) steps of an application: step confirm, uw (underwriting) or complete, carried out
-- at due_time by the next call that reads the application
create table eis_insu_apply_mq (
  mq_id    number(19) primary key,
  apply_id number(19) not null,
  step     varchar2(20) not null,
  due_time timestamp not null
);
create sequence eis_insu_apply_mq_seq start with 1;

-- the back office's data ------------------------------------------------------------------------

-- market tactics (开门红 campaigns, MrktTacticBO) of a branch and their products; the stage is the
-- window now falls in (see backend.apply.Markets)
create table eis_insu_mrkt_tactic (
  market_id           number(10) primary key,
  market_code         varchar2(30) not null,
  market_name         varchar2(100) not null,
  organ_id            varchar2(20) not null,
  sell_channel        number(2) not null,
  open_time           timestamp,
  start_book_time     timestamp,
  close_book_time     timestamp,
  start_sale_time     timestamp,
  close_sale_time     timestamp,
  start_input_time    timestamp,
  close_input_time    timestamp,
  close_time          timestamp,
  apply_date          timestamp,
  total               number(16,2),
  syn_pay_flag        varchar2(2),
  pos_pay_flag        varchar2(2),
  switch_flag         number(2),
  market_delay_date   varchar2(20),
  transfer_batch_flag varchar2(2),
  prem_flag           number(2),
  gift_type           number(2)
);

create table eis_insu_mrkt_product (
  market_id    number(10) not null,
  product_code varchar2(20) not null
);

-- blessing texts of the service page: theme, category ("1".."5"), per branch and channel
-- (organ 000 / channel 0 for all)
create table eis_insu_greeting (
  greeting_id  number(10) primary key,
  organ_id     varchar2(20) not null,
  sell_channel number(2) not null,
  theme        varchar2(60) not null,
  category     varchar2(4) not null,
  content      varchar2(500) not null
);

-- telephone area codes (the landline checks)
create table eis_insu_area_code (
  area_code varchar2(6) primary key,
  city_name varchar2(60) not null
);

-- print options of a branch: self_print Y/N with its valid_period (agency channel); the products
-- that have a personalised e-policy
create table eis_insu_print_config (
  organ_id     varchar2(20) primary key,
  self_print   char(1) not null,
  valid_period varchar2(40)
);

create table eis_insu_personal_print (
  organ_id     varchar2(20) not null,
  product_code varchar2(20) not null
);

-- system parameters of the apply services
create table eis_insu_sys_param (
  param_name  varchar2(60) primary key,
  param_value varchar2(200) not null
);

-- the core system's application status names (queryCoreState)
create table eis_core_state (
  p_status_id number(3) primary key,
  state_name  varchar2(60) not null
);

-- products for which the seller is reminded of the universal account (checkGold), per channel
create table eis_insu_gold_product (
  product_code varchar2(20) not null,
  sell_channel number(2) not null
);

-- door-to-door premium collections (金象) the partner reports per agent: channel 0..3
create table eis_insu_pay_door_record (
  record_id    number(19) primary key,
  agent_id     number(19) not null,
  sell_channel number(2) not null,
  send_code    varchar2(30) not null,
  insurant     varchar2(100),
  id_card      varchar2(40),
  prem         number(16,2) not null,
  start_time   timestamp not null,
  status       varchar2(30),
  channel      varchar2(2)
);

-- branches that ask for the recording (双录) notice of the old two-record check
create table eis_insu_two_record_organ (
  organ_id varchar2(20) primary key
);

-- sales-quality checks of agents: quality_cate D = agent under recorded-sales quality checking;
-- decision Y passed, N failed
create table eis_insu_agent_quality (
  agent_code    varchar2(30) not null,
  quality_cate  varchar2(4) not null,
  decision      char(1),
  check_time    timestamp
);

-- services on in-force policies in the core system (surrenders and the like) by insured
create table eis_core_policy_service (
  policy_code   varchar2(30) not null,
  cert_no       varchar2(40) not null,
  service_name  varchar2(60) not null,
  validate_time timestamp not null
);

-- underwriting limits: the amount without medical exam by age band (limit_type LIFE death risk
-- amount, DD critical illness), summed over the insured's applications and core policies
create table eis_insu_uw_limit (
  limit_type   varchar2(10) not null,
  min_age      number(3) not null,
  max_age      number(3) not null,
  limit_amount number(16,2) not null
);

-- the risk amounts an insured already has in the core system
create table eis_core_risk_amount (
  cert_no      varchar2(40) not null,
  limit_type   varchar2(10) not null,
  amount       number(16,2) not null
);

-- the co-selling codes (共同展业 A..I) an agent may use: per agent, or per branch (000 for all)
create table eis_insu_agent_share_comm (
  organ_id        varchar2(20),
  agent_id        number(19),
  share_comm_code varchar2(4) not null
);

-- bank outlets of the bank channel by outlet code: the bank (channel) and the outlet's name
create table eis_insu_bank_outlet (
  agency_code  varchar2(30) not null,
  organ_id     varchar2(20) not null,
  channel_name varchar2(100) not null,
  outlet_name  varchar2(200) not null
);

-- face checks of a customer against the application (verifyFaceDiscern): result 1 passed, 2 failed
create table eis_insu_face_check (
  check_id    number(19) primary key,
  apply_id    number(19) not null,
  app_cust_id number(19),
  id_no       varchar2(40),
  result      number(2) not null,
  reason      varchar2(200),
  image       blob,
  check_time  timestamp not null
);
create sequence eis_insu_face_check_seq start with 1;

-- the SMS codes a sky-signing party is sent on the H5 page (through t_message_outbox); a code is good
-- for 10 minutes, once; verify_msg_num of the QR code counts the messages sent
create table eis_insu_sky_sign_code (
  code_id   number(19) primary key,
  qr_id     number(19) not null,
  code      varchar2(10) not null,
  send_time timestamp not null,
  used      char(1) default 'N' not null
);
create sequence eis_insu_sky_sign_code_seq start with 1;

-- the ready-data items (应备资料) a branch and sell channel collects (organ 000 where a branch has
-- none): conf_key 1 holder's ID, 2 insured's ID, 3 beneficiaries' IDs, 4 paying card, 5 drawing card,
-- 7 own-insurance confirmation, 8 medical claim notice; each is asked for when the application needs it
create table eis_insu_ready_data_conf (
  organ_id     varchar2(20) not null,
  sell_channel number(2) not null,
  conf_key     varchar2(2) not null
);

-- the notice questions (告知事项) the health (notice_cate 1) and financial (2) notice pages ask: of the
-- holder (cust_type 1) or of each insured (2), at ages min_age..max_age (full years, empty = any) and
-- gender (0 either); waiver_only 'Y': asked of the holder only when a product waives the holder's
-- premiums (is_waiver 1). A customer without saved answers of a category is sent these, unanswered.
create table eis_insu_notice_item (
  notice_cate  number(2) not null,
  subject_code varchar2(20) not null,
  item_code    varchar2(20) not null,
  cust_type    number(2) not null,
  min_age      number(3),
  max_age      number(3),
  gender       number(1) default 0 not null,
  waiver_only  char(1) default 'N' not null
);
