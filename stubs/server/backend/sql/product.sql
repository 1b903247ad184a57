-- Stand-in for the insurer's back end: the product catalogue's schema (products, riders, rates, limits,
-- the organs' catalogues, gift lists, product documents). Seeds: backend/data/product/.
--
-- Codes: is_master 1 main / 0 rider; insu_type 1 main / 2 rider; apply_unit_type 1 sold by amount,
-- 2 by premium, 3 by units; apply_cate 0 ordinary, 1 family, 2 foreign currency (money_id);
-- charge_type of a rate (and of an applied product) 1 pay for charge_year years, 5 single premium; the
-- terms' (eis_insu_product_basic, LifeBasicBO) charge_type is the app's payment term kind: 1 single,
-- 2 charge_year years, 3 to age charge_year (the app applies 1 as 5, any other as 1);
-- charge_freq see eis_insu_charge_freq;
-- cover_type 1 whole life, 2 cover_year years, 3 to age cover_year; choose_times how often the seller may
-- choose the product (可自选次数); invest_purpose 2 a unit product whose amount the bank channel's list
-- leaves out, else 1 (the app reads both as numbers); exempt N a product for which the holder's CRS
-- tax-residence declaration is taken (EinsuCRSInfoFragment), Y or empty one exempt from it.

create table eis_insu_product (
  product_id         number(19) primary key,
  product_code       varchar2(20) not null unique,
  product_name       varchar2(200) not null,
  product_abbr       varchar2(100),
  is_master          number(1) not null,
  insu_type          number(2) not null,
  busi_type          number(2) not null,
  money_id           number(2),
  apply_cate         number(2),
  apply_unit_type    number(2) not null,
  is_waiver          number(1) not null,
  have_exempt_liab   number(1),
  invest_type        number(2) not null,
  is_auto_renew      number(1) not null,
  assumpsit_code     varchar2(20),
  benefit_cate       number(2),
  benefit_cate_uw    number(2),
  choose_times       number(2),
  have_subsidy_liab  number(1),
  invest_purpose     number(2),
  exempt             varchar2(20),
  -- ProductPatternBO: which terms the seller may vary
  vary_charge        number(1) not null,
  vary_cover         number(1) not null,
  vary_draw_fst      number(1) not null,
  vary_draw_lst      number(1) not null,
  vary_draw_ensure   number(1) not null,
  vary_rights_option number(1) not null
);

-- the terms a product is sold with (LifeBasicBO)
create table eis_insu_product_basic (
  basic_id      number(19) primary key,
  product_id    number(19) not null,
  charge_freq   number(2),
  charge_type   number(2) not null,
  charge_year   number(3) not null,
  cover_type    number(2) not null,
  cover_year    number(3) not null,
  draw_freq     number(2),
  draw_fst_type number(2),
  draw_fst_year number(3),
  draw_lst_type number(2),
  draw_lst_year number(3),
  draw_ensure   number(2)
);

-- unit prices and rates per unit (ProductBaseRate); a product sold by units is priced from here
create table eis_insu_product_base_rate (
  product_id           number(19) primary key,
  unit_amount          number(16,2),
  unit_once_prem       number(16,2),
  unit_annu_prem       number(16,2),
  life_risk_rate       number(12,6),
  acci_risk_rate       number(12,6),
  ill_risk_rate        number(12,6),
  death_risk_rate      number(12,6),
  life_exempt_rate     number(12,6),
  acci_exempt_rate     number(12,6),
  ill_exempt_rate      number(12,6),
  daily_subsidy_amount number(16,2)
);

-- choices a product offers (ProductOptionBO)
create table eis_insu_product_option (
  option_id   number(19) primary key,
  product_id  number(19) not null,
  option_type number(3) not null,
  option_item number(3) not null,
  option_name varchar2(100),
  option_desc varchar2(200)
);

-- riders of a main product (ProductRiderBO): bind_degree 1 optional, 2 bound; ratios -1 = not offered
create table eis_insu_product_rider (
  master_product_id    number(19) not null,
  master_is_master     number(1),
  rider_product_id     number(19) not null,
  rider_is_rider       number(1),
  bind_degree          number(2) not null,
  equal_charge_freq    number(1),
  equal_charge_type    number(1),
  equal_charge_year    number(1),
  equal_cover_type     number(1),
  equal_cover_year     number(1),
  equal_units          number(1),
  min_master_annu_prem number(16,2),
  min_master_once_prem number(16,2),
  min_master_amount    number(16,2),
  max_master_amount    number(16,2),
  min_premium_ratio    number(10,4),
  max_premium_ratio    number(10,4),
  min_amount_ratio     number(10,4),
  max_amount_ratio     number(10,4),
  min_amount           number(16,2),
  max_amount           number(16,2)
);

-- what may be sold (ProductLimitBO); a null bound is no bound
create table eis_insu_product_limit (
  product_id    number(19) primary key,
  min_annu_prem number(16,2),
  inc_annu_prem number(16,2),
  max_annu_prem number(16,2),
  min_once_prem number(16,2),
  inc_once_prem number(16,2),
  max_once_prem number(16,2),
  min_amount    number(16,2),
  inc_amount    number(16,2),
  max_amount    number(16,2),
  min_units     number(10,2),
  inc_units     number(10,2),
  max_units     number(10,2),
  min_insu_age  number(3),
  min_insu_day  number(4),
  max_insu_age  number(3),
  min_hold_age  number(3),
  max_hold_age  number(3)
);

-- annual premium per 1000 of amount (of the other products' annual premium for a waiver); gender 0
-- either, a null term matches any
create table eis_insu_product_rate (
  product_id  number(19) not null,
  gender      number(1) default 0 not null,
  min_age     number(3) not null,
  max_age     number(3) not null,
  charge_type number(2),
  charge_year number(3),
  cover_type  number(2),
  cover_year  number(3),
  rate        number(12,4) not null
);

-- payment frequencies: the period premium is the annual premium times modal_factor
create table eis_insu_charge_freq (
  charge_freq  number(2) primary key,
  freq_name    varchar2(20) not null,
  modal_factor number(8,4) not null
);

-- the catalogue of a branch (organ_id '000' = every branch), in display order
create table eis_insu_organ_product (
  organ_id   varchar2(20) not null,
  product_id number(19) not null,
  view_order number(4) not null
);

-- product properties matched against the needs questionnaire (ProductPropBO): 'Y' or null
create table eis_insu_product_prop (
  product_code   varchar2(20) primary key,
  product_name   varchar2(200),
  product_year   varchar2(20),
  death          char(1),
  illness        char(1),
  medical        char(1),
  education      char(1),
  survival       char(1),
  annuity        char(1),
  dividend       char(1),
  invest_connect char(1),
  universal      char(1),
  insert_time    timestamp,
  update_time    timestamp
);

-- gift (赠险) lists of a branch and sell channel
create table eis_insu_present_list (
  list_code    varchar2(30) not null,
  organ_id     varchar2(20) not null,
  sell_channel number(2) not null,
  product_code varchar2(20) not null
);

-- the core system's in-force products of a customer (a gift is given once per insured)
create table eis_core_policy_product (
  policy_code  varchar2(30) not null,
  cert_type    number(3),
  cert_no      varchar2(30) not null,
  product_code varchar2(20) not null,
  status       varchar2(10) not null
);

-- product documents: doc_type payAbility / lifeBook (per branch, channel, coupon flag) or a title
create table eis_insu_doc (
  doc_id       number(19) primary key,
  doc_type     varchar2(20),
  title        varchar2(100),
  organ_id     varchar2(20) default '000' not null,
  sell_channel number(2) default 0 not null,
  is_coupon    varchar2(2) default '0' not null,
  content      clob not null
);
