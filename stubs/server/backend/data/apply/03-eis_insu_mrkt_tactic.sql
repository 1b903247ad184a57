-- Stand-in for the insurer's back end: market tactics (开门红 campaigns). The windows lie around the
-- day the stand-in starts, so that a campaign is always in its booking stage: booking from 10 days
-- ago to 20 days ahead, sale from 30 to 90 days ahead (apply_date: the day booked applications are
-- underwritten).
insert into eis_insu_mrkt_tactic (market_id, market_code, market_name, organ_id, sell_channel, open_time,
  start_book_time, close_book_time, start_sale_time, close_sale_time, start_input_time, close_input_time, close_time,
  apply_date, syn_pay_flag, pos_pay_flag, switch_flag, market_delay_date, transfer_batch_flag, prem_flag, gift_type)
values (1, 'KMH2025', '开门红·福禄年年', '124', 1, localtimestamp - interval '15' day,
  localtimestamp - interval '10' day, localtimestamp + interval '20' day, localtimestamp + interval '30' day,
  localtimestamp + interval '90' day, localtimestamp - interval '10' day, localtimestamp + interval '95' day,
  localtimestamp + interval '120' day, localtimestamp + interval '31' day, 'Y', 'N', 1, '3', 'Y', 1, 1);
