-- Stand-in for the insurer's back end: the return-visit schema (回访: call tasks and receipt visits, the
-- customers, the notices, the question scripts and answers, SMS codes, voice tokens, signatures,
-- reservations). H2 in Oracle mode. Seeds: backend/data/call/.
--
-- Codes: call_status 0 待回访, 1 身份核实中 (a code was sent), 2 答题中 (identity verified),
-- 3 待客户确认 (all questions answered), 5 待代理人签名 (the customer signed the answers),
-- 6 回访完成, 7 回访终止 (aborted), 8 转电话回访 (identity check failed too often);
-- rcpt_status 0 待签收, 1 已核实 (the SMS code checked), 2 已签收;
-- verify_pattern: two of A birthday, B mobile, C zodiac, D paying bank, asked before the first visit.

-- the holders of the policies visited; prefer_type the time of day they prefer to be called:
-- 0 none, 1 上午, 2 下午, 3 晚上
create table eis_call_customer (
  customer_id varchar2(30) primary key,
  name        varchar2(100) not null,
  prefer_type number(1) default 0 not null
);

-- visit tasks; reserve_mode 1 preference only, 2 a visit time may be booked (reserve_time);
-- acc_bank the name of the bank the premium is paid from
create table eis_call_task (
  task_id        number(19) primary key,
  agent_id       number(19) not null,
  customer_id    varchar2(30) not null,
  policy_code    varchar2(30) not null,
  apply_name     varchar2(100) not null,
  apply_mobile   varchar2(20) not null,
  apply_birth    date,
  acc_bank       varchar2(60),
  insured_name   varchar2(100),
  product_name   varchar2(200),
  accept_date    date,
  call_status    number(2) not null,
  verify_pattern varchar2(4),
  script_code    varchar2(20) not null,
  reserve_mode   number(1) default 1 not null,
  reserve_time   timestamp,
  voice_type     number(2),
  fail_times     number(3) default 0 not null,
  start_time     timestamp,
  complete_time  timestamp,
  abort_time     timestamp,
  callback_time  timestamp
);

-- receipt visits (回执): the holder confirms receiving the policy; task_id when a visit goes with it
create table eis_call_rcpt (
  rcpt_id      number(19) primary key,
  task_id      number(19),
  agent_id     number(19) not null,
  customer_id  varchar2(30) not null,
  policy_code  varchar2(30) not null,
  apply_name   varchar2(100) not null,
  apply_mobile varchar2(20) not null,
  insured_name varchar2(100),
  product_name varchar2(200),
  accept_date  date,
  rcpt_status  number(2) not null,
  verify_time  timestamp,
  sign_time    timestamp
);

-- the notices (单证) a customer should have received, and which a policy has
create table eis_call_bill_type (
  bill_type_code varchar2(10) primary key,
  bill_type_name varchar2(60) not null,
  bill_type_desc varchar2(500)
);

create table eis_call_policy_bill (
  policy_code    varchar2(30) not null,
  bill_type_code varchar2(10) not null,
  view_order     number(3) not null
);

-- question scripts: choice_items "id:text|id:text" (none: any answer is taken); {applyName} and
-- {productName} in a question stand for the task's
create table eis_call_question (
  script_code  varchar2(20) not null,
  q_sn         number(3) not null,
  question     varchar2(1000) not null,
  choice_items varchar2(500),
  remark       varchar2(500)
);

-- the answers of a task's visit (TopicNext), the question as asked
create table eis_call_answer (
  task_id     number(19) not null,
  q_sn        number(3) not null,
  question    varchar2(1000) not null,
  answer_id   varchar2(20),
  answer_desc varchar2(500),
  answer_time timestamp not null
);

-- SMS codes sent for a task (sendSms) or a receipt (sendMsgCode)
create table eis_call_sms (
  sms_id    number(19) primary key,
  task_id   number(19),
  rcpt_id   number(19),
  mobile    varchar2(20) not null,
  code      varchar2(10) not null,
  send_time timestamp not null,
  used      char(1) default 'N' not null
);
create sequence eis_call_sms_seq start with 1;

-- the tokens TopicNext issues with each question: the voice servlet reads that question aloud for it
create table eis_call_voice_token (
  token      varchar2(64) primary key,
  task_id    number(19) not null,
  q_sn       number(3) not null,
  question   varchar2(1000) not null,
  voice_type number(2),
  issue_time timestamp not null
);

-- signatures: sign_kind C the customer's on the answers, A the agent's pledge, R the receipt;
-- the datagram as sent, with its MD5
create table eis_call_sign (
  sign_id   number(19) primary key,
  task_id   number(19),
  rcpt_id   number(19),
  sign_kind char(1) not null,
  imei      varchar2(100),
  geo_xy    varchar2(60),
  datagram  clob not null,
  md5       varchar2(64) not null,
  sign_time timestamp not null
);
create sequence eis_call_sign_seq start with 1;

-- files of a task (uploadFile): file_type 2 the visit's recording; data Base64
create table eis_call_file (
  file_id     number(19) primary key,
  task_id     number(19) not null,
  file_type   number(3) not null,
  data        clob not null,
  md5         varchar2(64) not null,
  upload_time timestamp not null
);
create sequence eis_call_file_seq start with 1;
