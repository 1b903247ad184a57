-- Stand-in for the insurer's back end: the needs questionnaires (QuestionnaireBO with its AnswersBO,
-- ConPremBO and recommended products) and the new agents' first-interview questionnaire
-- (OnlineFaceQABO). Seeds: backend/data/questionnaire/.

-- a needs questionnaire: status 0 being filled in, 1 confirmed; send_id the application it was
-- linked to (updateSendID); step the last page saved (1..4)
create table eis_insu_questionnaire (
  questionnaire_id varchar2(20) primary key,
  agent_code       varchar2(30),
  organ_id         varchar2(20),
  send_code        varchar2(30),
  send_id          varchar2(20),
  user_name        varchar2(100),
  gender           varchar2(2),
  birthday         timestamp,
  status           varchar2(2) not null,
  step             number(2),
  once_prem        number(16,2),
  year_prem        number(16,2),
  year_period      number(6,2),
  deleted          char(1) default 'N' not null,
  insert_time      timestamp not null,
  update_time      timestamp not null
);
create sequence eis_insu_questionnaire_seq start with 900001;

-- the answers (AnswersBO, one row per questionnaire); "YEAR" is quoted, being an SQL keyword
create table eis_insu_questionnaire_answer (
  questionnaire_id varchar2(20) primary key,
  social           varchar2(2),
  social_a         varchar2(2),
  social_b         varchar2(2),
  social_c         varchar2(2),
  commercial       varchar2(2),
  commercial_a     varchar2(2),
  commercial_b     varchar2(2),
  commercial_c     varchar2(2),
  commercial_d     varchar2(2),
  commercial_sum   varchar2(10),
  commercial_ratio varchar2(10),
  death            varchar2(2),
  death_sum        number(16,2),
  death_year       number(6,2),
  illness          varchar2(2),
  illness_sum      number(16,2),
  illness_year     number(6,2),
  medical          varchar2(2),
  medical_sum      number(16,2),
  medical_year     number(6,2),
  education        varchar2(2),
  education_sum    number(16,2),
  education_year   number(6,2),
  survival         varchar2(2),
  survival_sum     number(16,2),
  survival_year    number(6,2),
  annuity          varchar2(2),
  annuity_sum      number(16,2),
  annuity_year     number(6,2),
  dividend         varchar2(2),
  universal        varchar2(2),
  invest_connect   varchar2(2),
  nocare           varchar2(2),
  once             varchar2(2),
  once_prem        number(16,2),
  "YEAR"           varchar2(2),
  year_prem        number(16,2),
  year_period      number(6,2),
  insert_time      timestamp,
  update_time      timestamp
);

-- the first-interview questions (OnlineFaceQABO): questionnaire_type 1 choice (answers "a@b@c"),
-- 2 written; per sell channel
create table eis_insu_face_question (
  questionnaire_id   number(10) not null,
  sell_channel       number(2) not null,
  view_order         number(3) not null,
  questionnaire_type number(2) not null,
  questionnaire_desc varchar2(500) not null,
  answers            varchar2(500),
  corect_answers     varchar2(500)
);

-- an agent's interview as submitted
create table eis_insu_face_answer (
  agent_id           number(19) not null,
  questionnaire_id   number(10) not null,
  view_order         number(3) not null,
  questionnaire_type number(2),
  questionnaire_desc varchar2(500),
  answers            varchar2(500),
  corect_answers     varchar2(500),
  sell_channel       number(2),
  answer_time        timestamp not null
);
