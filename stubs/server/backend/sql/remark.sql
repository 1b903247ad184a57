-- Stand-in for the insurer's back end: the customer-satisfaction survey after an application
-- (RemarkRecordService). Seeds: backend/data/remark/.

-- questions; a follow-up (parent_id) is asked when one of the parent's options in follow_options
-- ("1,2") was chosen
create table eis_insu_remark_question (
  question_id    varchar2(10) primary key,
  question_text  varchar2(300) not null,
  parent_id      varchar2(10),
  follow_options varchar2(60),
  view_order     number(3) not null
);

create table eis_insu_remark_option (
  question_id varchar2(10) not null,
  options_id  number(4) not null,
  remark      varchar2(200) not null
);

-- answers (ConclusionBO): policy_code is the application id the app sends
create table eis_insu_remark_answer (
  answer_id       number(19) primary key,
  channel         number(2),
  policy_code     varchar2(30) not null,
  question_id     varchar2(10) not null,
  options_id      varchar2(100),
  question_remark varchar2(400),
  answer_time     timestamp not null
);
create sequence eis_insu_remark_answer_seq start with 1;
