-- Stand-in for the insurer's back end: services on in-force policies in the core system (a surrender two
-- months before the stand-in starts, so that it falls in the last year)
insert into eis_core_policy_service (policy_code, cert_no, service_name, validate_time)
values ('P880000012345', '110101196005050013', '退保', localtimestamp - interval '60' day);
