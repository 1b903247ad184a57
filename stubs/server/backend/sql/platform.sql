-- Stand-in for the insurer's back end: the platform's schema (users, sessions, versions, security
-- centre, agents and organs, their settings, the application header the web pages list).
-- H2 in Oracle mode. Seeds: backend/data/platform/.

-- KeyHelper.getSerial: yyMMdd || six digits of this sequence
create sequence eis_insu_seq_serialNumber start with 1;

-- the password check of the seeds: XC_ENCRYPT(userCate, password) is XCEncrypUtils.Encrypt
create alias XC_ENCRYPT for 'com.evletix.secure.utils.encrypt.XCEncrypUtils.Encrypt';

-- organs: organ_id of 3 or more characters, the first 3 the branch (e.g. 101, 124)
create table eis_insu_organ (
  organ_id    varchar2(20) primary key,
  organ_name  varchar2(100) not null,
  abbr_name   varchar2(60),
  parent_id   varchar2(20),
  organ_grade number(2)
);

-- agents (AgentInfo.load joins it with eis_insu_organ); agent_cate: 1 agency (GX), 3 bank channel (YX)
create table t_agent (
  agent_id          number(19) primary key,
  agent_code        varchar2(30) not null,
  real_name         varchar2(60) not null,
  organ_id          varchar2(20) not null,
  agent_cate        varchar2(4),
  grade_id          varchar2(10),
  agent_status      number(2),
  certi_type        number(3),
  certi_code        varchar2(30),
  celler_tel        varchar2(20),
  gender            varchar2(2),
  birthday          date,
  dept_id           varchar2(20),
  branch_id         varchar2(20),
  email             varchar2(100),
  sell_way          number(2),
  agent_team_type   number(2),
  sales_name        varchar2(100),
  practice_id       varchar2(40),
  practice_end_date date
);

-- user categories and the module rights of each (module_url: a menu code such as com.eagent.xqycd,
-- or a web path the RootServlet pages check with UserAccessBean)
create table t_user_cate (
  user_cate number(3) primary key,
  cate_name varchar2(60) not null
);

create table t_user_cate_module (
  user_cate   number(3) not null,
  module_url  varchar2(200) not null,
  module_name varchar2(60),
  view_order  number(4)
);

-- users (the columns of EisMobiSessionInfoVO, with mobile and email); password is
-- XCEncrypUtils.Encrypt(user_cate, password); is_locked 1 after MAX_FAIL wrong passwords
-- (or by the back office); disabled 'Y' is an account that lapsed (失效)
create table t_user (
  user_id           number(19) primary key,
  user_name         varchar2(64) not null unique,
  real_name         varchar2(60),
  certi_code        varchar2(30),
  user_cate         number(3) not null,
  head_id           number(19),
  organ_id          varchar2(20),
  dept_code         varchar2(20),
  password          varchar2(128) not null,
  raw_staff_id      number(19),
  pwd_change        timestamp,
  disabled          char(1) default 'N' not null,
  latest_login_time timestamp,
  is_locked         number(1) default 0 not null,
  encryption        number(1) default 1,
  locked_time       timestamp,
  locked_type       number(2),
  is_first_login    number(1) default 0,
  failtimes         number(3) default 0 not null,
  is_alive          char(1) default 'N',
  mobile            varchar2(20),
  email             varchar2(100)
);

-- mobile sessions: status A live, K replaced by a newer log-in of the user, T timed out
create table eis_mobi_session (
  token        varchar2(64) primary key,
  auth_token   varchar2(64) not null,
  user_id      number(19) not null,
  user_name    varchar2(64) not null,
  latest_ip    varchar2(64),
  device_type  varchar2(10),
  device_code  varchar2(100),
  geo_xy       varchar2(60),
  app_type     number(4),
  release_code varchar2(30),
  login_time   timestamp not null,
  active_time  timestamp not null,
  heart_time   timestamp,
  status       char(1) not null
);

-- the log-in log (EisMobiSessionLogVO)
create table eis_mobi_session_log (
  user_id           number(19),
  user_name         varchar2(64),
  real_name         varchar2(60),
  certi_code        varchar2(30),
  user_cate         number(3),
  head_id           number(19),
  organ_id          varchar2(20),
  dept_code         varchar2(20),
  device_type       varchar2(10),
  device_code       varchar2(100),
  latest_ip         varchar2(64),
  latest_login_time timestamp
);

-- app releases (EisMobiVersionVO): the newest active one of an app type is the latest version
create table eis_mobi_version (
  version_id     number(19) primary key,
  version_code   varchar2(30) not null,
  version_desc   varchar2(200),
  version_time   timestamp not null,
  version_active char(1) default 'Y' not null,
  app_type       varchar2(4) not null,
  os_type        varchar2(4),
  device_type    varchar2(4),
  release_type   varchar2(4)
);

-- the upgrade strategy of an app type and OS: in hours min_time..max_time, at most num prompts,
-- download_path a path on this server (the reply makes it absolute)
create table eis_mobi_download (
  app_type      varchar2(4) not null,
  os_type       varchar2(4) not null,
  view_order    number(3) not null,
  num           number(4) not null,
  min_time      number(2) not null,
  max_time      number(2) not null,
  download_path varchar2(200) not null
);


-- security questions; subject_cate 1 the first question's list, 2 the second's
create table t_secure_subject (
  subject_id   number(10) primary key,
  subject_cate number(2) not null,
  subject_desc varchar2(200) not null
);

-- the questions a user set, with the answers
create table t_user_secure_subject (
  user_id    number(19) not null,
  subject_id number(10) not null,
  answer     varchar2(200) not null,
  set_time   timestamp
);

-- verification codes: oper_type 3 reset password, 5 unlock, 6 activate, 11 set questions,
-- 12 cancel questions; a code is good for CODE_MINUTES once
create table t_verify_code (
  code_id    number(19) primary key,
  user_id    number(19) not null,
  oper_type  number(3) not null,
  code       varchar2(10) not null,
  send_time  timestamp not null,
  used       char(1) default 'N' not null
);
create sequence t_verify_code_seq start with 1;

-- the stand-in's outbox: what a real back end would text or mail (send_way 1 SMS, 2 e-mail)
create table t_message_outbox (
  message_id number(19) primary key,
  send_way   number(2) not null,
  address    varchar2(100) not null,
  content    varchar2(500) not null,
  send_time  timestamp not null
);
create sequence t_message_outbox_seq start with 1;

-- agent feature switches (AgentFeatureBO, field name = feature_name): organ '000' for all, then the
-- organ's 3-char branch, then one agent (agent_id) overrides
create table eis_insu_agent_feature (
  organ_id      varchar2(20) not null,
  agent_id      number(19),
  feature_name  varchar2(60) not null,
  feature_value varchar2(60)
);

-- organ photo rules (OrganRecordBO) per branch and sell channel, keyed by customer type;
-- branch '000' where a branch has none; 1 = the photo must be taken
create table eis_insu_organ_record (
  organ_id           varchar2(20) not null,
  sell_channel       number(2) not null,
  cust_type          number(2) not null,
  id_card_rec        number(1),
  id_soldier_rec     number(1),
  passport_rec       number(1),
  birth_card_rec     number(1),
  spec_zone_card_rec number(1),
  foreign_card_rec   number(1),
  citizen_book_rec   number(1),
  pay_card_rec       number(1),
  draw_card_rec      number(1)
);

-- the application header (ApplyBO's own fields): the apply services write it (and add their
-- tables for its parts), the trace pages list it
create table eis_insu_apply (
  apply_id        number(19) primary key,
  apply_code      varchar2(30),
  policy_code     varchar2(30),
  user_id         number(19),
  agent_id        number(19),
  organ_id        varchar2(20),
  sell_channel    number(2),
  apply_date      date,
  apply_cate      number(2),
  money_id        number(2),
  apply_status    number(3),
  p_status_id     number(3),
  apply_name      varchar2(100),
  apply_gender    number(1),
  apply_birth     date,
  insured_name    varchar2(100),
  insured_gender  number(1),
  insured_birth   date,
  product_name    varchar2(200),
  product_code    varchar2(20),
  validate_date   date,
  apply_date_mode number(2),
  period_prem     number(16,2),
  discount_prem   number(16,2),
  serial_number   varchar2(30),
  create_time     timestamp,
  update_time     timestamp
);
create sequence eis_insu_apply_seq start with 100001;

-- the names of the application statuses (the app's DictTool)
create table eis_insu_apply_status (
  apply_status number(3) primary key,
  status_name  varchar2(30) not null
);
