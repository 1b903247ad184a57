-- Stand-in for the insurer's back end: bulletins (activities shown on the home page) and the knowledge
-- base. Seeds: backend/data/bulletin/.

-- activity bulletins: title the group the app asks for; query_type 1 开门红 activities, 2 ordinary
-- banners; image_path served from backend/files/ (the reply makes it absolute); url the market id
-- (query_type 1) the app opens the pre-apply list with, or a link
create table eis_insu_bulletin (
  bulletin_id  number(19) primary key,
  title        varchar2(100) not null,
  item_title   varchar2(200),
  abs          varchar2(500),
  image_path   varchar2(200),
  url          varchar2(500),
  organ_id     varchar2(20) default '000' not null,
  sell_channel number(2) default 0 not null,
  query_type   number(2) not null,
  start_time   timestamp not null,
  end_time     timestamp not null,
  view_order   number(4) not null
);

-- the knowledge base: the answer to a keyword the app links (KnowhowLinkBinder)
create table eis_insu_faq (
  faq_id   number(19) primary key,
  keyword  varchar2(100) not null,
  question varchar2(200),
  answer   clob not null
);
