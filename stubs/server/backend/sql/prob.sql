-- Stand-in for the insurer's back end: the problem cases' schema (问题件: the cases the back office raises
-- on an application, their customers and products, the customer's reply, signatures and photos).
-- H2 in Oracle mode. Seeds: backend/data/prob/.
--
-- Codes: prob_cate 1 转账不成功, 2 新老客户, 3 短缴, 4 其他; prob_status 0 未生成, 1 待核实身份, 2 处理中,
-- 3 待签名, 4 待上传, 5 待回销, 6 处理完成, 11 处理终止, 12 处理撤销 (the app's DictTool).

-- a case: choice_items "id:text|id:text" are the answers the customer may give; pay_options the ids of
-- those that are answered by paying due_amount (the case's premium, busiCate 3 in PayApplyService);
-- need_image_cates the photo card types (comma-separated) that must be uploaded before the case closes
create table eis_prob_task (
  prob_id          number(19) primary key,
  prob_code        varchar2(30) not null,
  apply_id         number(19) not null,
  apply_code       varchar2(30) not null,
  agent_id         number(19) not null,
  organ_id         varchar2(20) not null,
  bank_code        varchar2(30),
  prob_cate        number(2) not null,
  prob_status      number(3) not null,
  apply_date       date,
  prob_item_desc   varchar2(2000) not null,
  choice_items     varchar2(500) not null,
  pay_options      varchar2(50),
  need_image_cates varchar2(100),
  uw_decision      number(3),
  due_amount       number(16,2) default 0 not null,
  option_decided   number(3),
  apply_opinion    varchar2(1000),
  print_date       date,
  scan_date        date,
  create_time      timestamp not null,
  update_time      timestamp,
  complete_time    timestamp
);

-- the case's customers: cust_type 1 holder, 2 insured; hold_rela_id 5 = the holder is the insured;
-- gender M/F; id_type as the app's certificate codes (1 ID card)
create table eis_prob_cust (
  prob_cust_id number(19) primary key,
  prob_id      number(19) not null,
  cust_type    number(2) not null,
  hold_rela_id number(3),
  name         varchar2(100) not null,
  gender       char(1),
  birthday     date,
  id_type      number(3),
  id_code      varchar2(30),
  mobile       varchar2(20),
  address      varchar2(200)
);

-- the case's products (ProbProdBO): product_id of the catalogue (eis_insu_product); insu_cust_id the
-- insured's prob_cust_id; charge/cover codes as eis_insu_product_basic
create table eis_prob_prod (
  prob_prod_id  number(19) primary key,
  prob_id       number(19) not null,
  insu_cust_id  number(19),
  product_id    number(19) not null,
  benefit_level number(2),
  pay_mode_id   number(2),
  units         number(12,2),
  amount        number(16,2),
  premium       number(16,2),
  charge_freq   number(2),
  charge_type   number(2),
  charge_year   number(3),
  cover_type    number(2),
  cover_year    number(3),
  view_order    number(3)
);

-- the customer's signed reply (probCASign): the signing SDK's datagram as sent, with its MD5
create table eis_prob_sign (
  sign_id   number(19) primary key,
  prob_id   number(19) not null,
  sign_type number(3),
  term_id   varchar2(100),
  geo_xy    varchar2(60),
  datagram  clob not null,
  md5       varchar2(64) not null,
  sign_time timestamp not null
);
create sequence eis_prob_sign_seq start with 1;

-- photos of a case (problemUploadFile; card_type 0 the scanned reply of a case closed by the back
-- office): data is the image, Base64
create table eis_prob_file (
  file_id     number(19) primary key,
  prob_id     number(19) not null,
  card_type   number(4) not null,
  page_no     number(3) not null,
  total_pages number(3),
  data        clob not null,
  md5         varchar2(64),
  upload_time timestamp not null
);
create sequence eis_prob_file_seq start with 1;
