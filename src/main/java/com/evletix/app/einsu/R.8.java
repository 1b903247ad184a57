package com.evletix.app.einsu;

public final class R {
    public static final class dimen {

        public static final int left_width = 0x7f0b030e;

        public static final int size_185 = 0x7f0b030f;

        public final static int face_shoot_tipdalog_big_text_size = 0x7f0b0093;
        
        public final static int face_shoot_tipdialog_solid_circle_size = 0x7f0b0095;

        public final static int face_shoot_tipdalog_small_text_size = 0x7f0b0094;


        public static final int fab_size_normal = 0x7f0b0096;

        public static final int fab_stroke_width = 0x7f0b009b;

        public static final int text_size_small = 0x7f0b000e;

        public static final int text_size_normal = 0x7f0b000f;

        public static final int text_size_big = 0x7f0b0010;

        public static final int text_size_large = 0x7f0b0011;

        public static final int text_size_m = 0x7f0b0012;

        public static final int text_size_s = 0x7f0b0013;

        public static final int text_size_15 = 0x7f0b0015;

        public static final int text_size_16 = 0x7f0b0016;

        public static final int text_size_17 = 0x7f0b0017;

        public static final int text_size_18 = 0x7f0b0018;

        public static final int text_size_20 = 0x7f0b0019;

        public static final int screen_left_right_margin_large = 0x7f0b001e;

        public static final int screen_left_right_margin_large_80 = 0x7f0b001f;

        public static final int screen_left_right_margin_large_260 = 0x7f0b0020;

        public static final int screen_left_right_margin_large_140 = 0x7f0b0021;

        public static final int screen_left_right_margin_middle = 0x7f0b001c;

        public static final int screen_left_right_margin_normal = 0x7f0b001d;

        public static final int screen_left_right_margin_small = 0x7f0b001a;

        public static final int screen_left_right_margin_small_5dp = 0x7f0b001b;

        public static final int screen_margin_bottom_large = 0x7f0b002d;

        public static final int screen_margin_bottom_small = 0x7f0b002a;

        public static final int screen_margin_bottom_small_10 = 0x7f0b002b;

        public static final int screen_margin_bottom_small_5 = 0x7f0b002c;

        public static final int screen_margin_top_small = 0x7f0b002e;

        public static final int screen_margin_top_middle_20 = 0x7f0b002f;

        public static final int screen_margin_top_largee_30 = 0x7f0b0030;

        public static final int screen_margin_top_largee_60 = 0x7f0b0031;

        public static final int screen_margin_top_large_80 = 0x7f0b0032;

        public static final int img_product_setting_height = 0x7f0b0035;

        public static final int popup_item_height = 0x7f0b0038;

        public static final int viewpager_tabbtn_width = 0x7f0b0029;

        public static final int problem_sign_width = 0x7f0b004d;

        public static final int small_small_font = 0x7f0b004e;

        public static final int small_font = 0x7f0b004f;

        public static final int middle_font = 0x7f0b0050;

        public static final int large_font = 0x7f0b0051;

        public static final int padding_small = 0x7f0b0052;

        public static final int padding_medium = 0x7f0b0053;

        public static final int padding_large = 0x7f0b0054;

        public static final int margin = 0x7f0b0055;

        public static final int titlebar_height = 0x7f0b0056;

        public static final int text_line_space = 0x7f0b0057;

        public static final int login_changePwd_marTopFirst = 0x7f0b0058;

        public static final int login_changePwd_marLR = 0x7f0b0059;

        public static final int login_changePwd_marTop = 0x7f0b005a;

        public static final int size_10 = 0x7f0b005b;

        public static final int size_20 = 0x7f0b005c;

        public static final int size_30 = 0x7f0b005d;

        public static final int size_40 = 0x7f0b005e;

        public static final int size_50 = 0x7f0b005f;

        public static final int size_60 = 0x7f0b0060;

        public static final int size_70 = 0x7f0b0061;

        public static final int size_80 = 0x7f0b0062;

        public static final int size_90 = 0x7f0b0063;

        public static final int size_100 = 0x7f0b0064;

        public static final int size_110 = 0x7f0b0065;

        public static final int size_120 = 0x7f0b0066;

        public static final int size_130 = 0x7f0b0067;

        public static final int size_150 = 0x7f0b0068;

        public static final int size_200 = 0x7f0b0069;

        public static final int size_300 = 0x7f0b006a;

        public static final int size_330 = 0x7f0b006b;

        public static final int size_400 = 0x7f0b006c;

        public static final int size_500 = 0x7f0b006d;

        public static final int text_sign_width_180 = 0x7f0b006e;

        public static final int text_sign_width_150 = 0x7f0b006f;

        public static final int text_sign_height_100 = 0x7f0b0070;

        public static final int margin_20 = 0x7f0b0071;

        public static final int idcard_text_edit_width_185 = 0x7f0b0072;

        public static final int text_edit_width_150 = 0x7f0b0073;

        public static final int text_edit_width_530 = 0x7f0b0074;

        public static final int text_edit_height_30 = 0x7f0b0075;

        public static final int img_width_150 = 0x7f0b0076;

        public static final int img_height_100 = 0x7f0b0077;

        public static final int insure_preview_common_text_vertical_margin = 0x7f0b0078;

        public static final int insure_preview_common_text_horizon_margin = 0x7f0b0079;

        public static final int insure_preview_text_colon_behind_margin = 0x7f0b007a;

        public static final int notice_preview_form_line_width = 0x7f0b007b;

        public static final int notice_preview_form_subject_frame_padding = 0x7f0b007c;

        public static final int notice_preview_form_text_vertical_margin = 0x7f0b007d;

        public static final int notice_preview_form_text_horizon_margin = 0x7f0b007e;

        public static final int notice_preview_form_item_frame_padding = 0x7f0b007f;

        public static final int item_height = 0x7f0b0024;

        public static final int item_height_small = 0x7f0b0025;

        public static final int item_height_normal = 0x7f0b0023;

        public static final int item_width_normal = 0x7f0b0022;

        public static final int y1 = 0x7f0b0312;

        public static final int y2 = 0x7f0b0313;

        public static final int y3 = 0x7f0b0314;

        public static final int y4 = 0x7f0b0315;

        public static final int y10 = 0x7f0b031b;

        public static final int y11 = 0x7f0b031c;

        public static final int y12 = 0x7f0b031d;

        public static final int y13 = 0x7f0b031e;

        public static final int y14 = 0x7f0b031f;

        public static final int y15 = 0x7f0b0320;

        public static final int y16 = 0x7f0b0321;

        public static final int y17 = 0x7f0b0322;

        public static final int y18 = 0x7f0b0323;

        public static final int y19 = 0x7f0b0324;

        public static final int y20 = 0x7f0b0325;

        public static final int y21 = 0x7f0b0326;

        public static final int y22 = 0x7f0b0327;

        public static final int y23 = 0x7f0b0328;

        public static final int y24 = 0x7f0b0329;

        public static final int y25 = 0x7f0b032a;

        public static final int y26 = 0x7f0b032b;

        public static final int y27 = 0x7f0b032c;

        public static final int y28 = 0x7f0b032d;

        public static final int y29 = 0x7f0b032e;

        public static final int y30 = 0x7f0b032f;

        public static final int y31 = 0x7f0b0330;

        public static final int y32 = 0x7f0b0331;

        public static final int y33 = 0x7f0b0332;

        public static final int y34 = 0x7f0b0333;

        public static final int y35 = 0x7f0b0334;

        public static final int y36 = 0x7f0b0335;

        public static final int y37 = 0x7f0b0336;

        public static final int y38 = 0x7f0b0337;

        public static final int y39 = 0x7f0b0338;

        public static final int y40 = 0x7f0b0339;

        public static final int y41 = 0x7f0b033a;

        public static final int y42 = 0x7f0b033b;

        public static final int y43 = 0x7f0b033c;

        public static final int y44 = 0x7f0b033d;

        public static final int y100 = 0x7f0b0375;

        public static final int y101 = 0x7f0b0376;

        public static final int y102 = 0x7f0b0377;

        public static final int y103 = 0x7f0b0378;

        public static final int y104 = 0x7f0b0379;

        public static final int y105 = 0x7f0b037a;

        public static final int y106 = 0x7f0b037b;

        public static final int y107 = 0x7f0b037c;

        public static final int y108 = 0x7f0b037d;

        public static final int y109 = 0x7f0b037e;

        public static final int y110 = 0x7f0b037f;

        public static final int y111 = 0x7f0b0380;

        public static final int y112 = 0x7f0b0381;

        public static final int y113 = 0x7f0b0382;

        public static final int y114 = 0x7f0b0383;

        public static final int y115 = 0x7f0b0384;

        public static final int y116 = 0x7f0b0385;

        public static final int y117 = 0x7f0b0386;

        public static final int y118 = 0x7f0b0387;

        public static final int y119 = 0x7f0b0388;

        public static final int y120 = 0x7f0b0389;

        public static final int y121 = 0x7f0b038a;

        public static final int y122 = 0x7f0b038b;

        public static final int y123 = 0x7f0b038c;

        public static final int y124 = 0x7f0b038d;

        public static final int y125 = 0x7f0b038e;

        public static final int y126 = 0x7f0b038f;

        public static final int y127 = 0x7f0b0390;

        public static final int y128 = 0x7f0b0391;

        public static final int y129 = 0x7f0b0392;

        public static final int y130 = 0x7f0b0393;

        public static final int y131 = 0x7f0b0394;

        public static final int y132 = 0x7f0b0395;

        public static final int y133 = 0x7f0b0396;

        public static final int y134 = 0x7f0b0397;

        public static final int y135 = 0x7f0b0398;

        public static final int y136 = 0x7f0b0399;

        public static final int y137 = 0x7f0b039a;

        public static final int y138 = 0x7f0b039b;

        public static final int y139 = 0x7f0b039c;

        public static final int y140 = 0x7f0b039d;

        public static final int y141 = 0x7f0b039e;

        public static final int y142 = 0x7f0b039f;

        public static final int y143 = 0x7f0b03a0;

        public static final int y144 = 0x7f0b03a1;

        public static final int y145 = 0x7f0b03a2;

        public static final int y146 = 0x7f0b03a3;

        public static final int y147 = 0x7f0b03a4;

        public static final int y148 = 0x7f0b03a5;

        public static final int y149 = 0x7f0b03a6;

        public static final int y150 = 0x7f0b03a7;

        public static final int y151 = 0x7f0b03a8;

        public static final int y152 = 0x7f0b03a9;

        public static final int y153 = 0x7f0b03aa;

        public static final int y154 = 0x7f0b03ab;

        public static final int y155 = 0x7f0b03ac;

        public static final int y156 = 0x7f0b03ad;

        public static final int y157 = 0x7f0b03ae;

        public static final int y158 = 0x7f0b03af;

        public static final int y159 = 0x7f0b03b0;

        public static final int y160 = 0x7f0b03b1;

        public static final int y161 = 0x7f0b03b2;

        public static final int y162 = 0x7f0b03b3;

        public static final int y163 = 0x7f0b03b4;

        public static final int y164 = 0x7f0b03b5;

        public static final int y165 = 0x7f0b03b6;

        public static final int y166 = 0x7f0b03b7;

        public static final int y167 = 0x7f0b03b8;

        public static final int y168 = 0x7f0b03b9;

        public static final int y169 = 0x7f0b03ba;

        public static final int y170 = 0x7f0b03bb;

        public static final int y171 = 0x7f0b03bc;

        public static final int y172 = 0x7f0b03bd;

        public static final int y173 = 0x7f0b03be;

        public static final int y174 = 0x7f0b03bf;

        public static final int y175 = 0x7f0b03c0;

        public static final int y176 = 0x7f0b03c1;

        public static final int y177 = 0x7f0b03c2;

        public static final int y178 = 0x7f0b03c3;

        public static final int y179 = 0x7f0b03c4;

        public static final int y180 = 0x7f0b03c5;

        public static final int y181 = 0x7f0b03c6;

        public static final int y182 = 0x7f0b03c7;

        public static final int y183 = 0x7f0b03c8;

        public static final int y184 = 0x7f0b03c9;

        public static final int y185 = 0x7f0b03ca;

        public static final int y186 = 0x7f0b03cb;

        public static final int y187 = 0x7f0b03cc;

        public static final int y188 = 0x7f0b03cd;

        public static final int y189 = 0x7f0b03ce;

        public static final int y190 = 0x7f0b03cf;

        public static final int y191 = 0x7f0b03d0;

        public static final int y192 = 0x7f0b03d1;

        public static final int y193 = 0x7f0b03d2;

        public static final int y194 = 0x7f0b03d3;

        public static final int y195 = 0x7f0b03d4;

        public static final int y196 = 0x7f0b03d5;

        public static final int y197 = 0x7f0b03d6;

        public static final int y198 = 0x7f0b03d7;

        public static final int y199 = 0x7f0b03d8;

        public static final int y200 = 0x7f0b03d9;

        public static final int y201 = 0x7f0b03da;

        public static final int y202 = 0x7f0b03db;

        public static final int y203 = 0x7f0b03dc;

        public static final int y204 = 0x7f0b03dd;

        public static final int y205 = 0x7f0b03de;

        public static final int y206 = 0x7f0b03df;

        public static final int y207 = 0x7f0b03e0;

        public static final int y208 = 0x7f0b03e1;

        public static final int y209 = 0x7f0b03e2;

        public static final int y210 = 0x7f0b03e3;

        public static final int y211 = 0x7f0b03e4;

        public static final int y212 = 0x7f0b03e5;

        public static final int y213 = 0x7f0b03e6;

        public static final int y214 = 0x7f0b03e7;

        public static final int y215 = 0x7f0b03e8;

        public static final int y216 = 0x7f0b03e9;

        public static final int y217 = 0x7f0b03ea;

        public static final int y218 = 0x7f0b03eb;

        public static final int y219 = 0x7f0b03ec;

        public static final int y220 = 0x7f0b03ed;

        public static final int y221 = 0x7f0b03ee;

        public static final int y222 = 0x7f0b03ef;

        public static final int y223 = 0x7f0b03f0;

        public static final int y224 = 0x7f0b03f1;

        public static final int y225 = 0x7f0b03f2;

        public static final int y226 = 0x7f0b03f3;

        public static final int y227 = 0x7f0b03f4;

        public static final int y228 = 0x7f0b03f5;

        public static final int y229 = 0x7f0b03f6;

        public static final int y230 = 0x7f0b03f7;

        public static final int y231 = 0x7f0b03f8;

        public static final int y232 = 0x7f0b03f9;

        public static final int y233 = 0x7f0b03fa;

        public static final int y234 = 0x7f0b03fb;

        public static final int y235 = 0x7f0b03fc;

        public static final int y236 = 0x7f0b03fd;

        public static final int y237 = 0x7f0b03fe;

        public static final int y238 = 0x7f0b03ff;

        public static final int y239 = 0x7f0b0400;

        public static final int y240 = 0x7f0b0401;

        public static final int y241 = 0x7f0b0402;

        public static final int y242 = 0x7f0b0403;

        public static final int y243 = 0x7f0b0404;

        public static final int y244 = 0x7f0b0405;

        public static final int y245 = 0x7f0b0406;

        public static final int y246 = 0x7f0b0407;

        public static final int y247 = 0x7f0b0408;

        public static final int y248 = 0x7f0b0409;

        public static final int y249 = 0x7f0b040a;

        public static final int y250 = 0x7f0b040b;

        public static final int y251 = 0x7f0b040c;

        public static final int y252 = 0x7f0b040d;

        public static final int y253 = 0x7f0b040e;

        public static final int y254 = 0x7f0b040f;

        public static final int y255 = 0x7f0b0410;

        public static final int y256 = 0x7f0b0411;

        public static final int y257 = 0x7f0b0412;

        public static final int y258 = 0x7f0b0413;

        public static final int y259 = 0x7f0b0414;

        public static final int y260 = 0x7f0b0415;

        public static final int y261 = 0x7f0b0416;

        public static final int y262 = 0x7f0b0417;

        public static final int y263 = 0x7f0b0418;

        public static final int y264 = 0x7f0b0419;

        public static final int y265 = 0x7f0b041a;

        public static final int y266 = 0x7f0b041b;

        public static final int y267 = 0x7f0b041c;

        public static final int y268 = 0x7f0b041d;

        public static final int y269 = 0x7f0b041e;

        public static final int y270 = 0x7f0b041f;

        public static final int y271 = 0x7f0b0420;

        public static final int y272 = 0x7f0b0421;

        public static final int y273 = 0x7f0b0422;

        public static final int y274 = 0x7f0b0423;

        public static final int y275 = 0x7f0b0424;

        public static final int y276 = 0x7f0b0425;

        public static final int y277 = 0x7f0b0426;

        public static final int y278 = 0x7f0b0427;

        public static final int y279 = 0x7f0b0428;

        public static final int y280 = 0x7f0b0429;

        public static final int y281 = 0x7f0b042a;

        public static final int y282 = 0x7f0b042b;

        public static final int y283 = 0x7f0b042c;

        public static final int y284 = 0x7f0b042d;

        public static final int y285 = 0x7f0b042e;

        public static final int y286 = 0x7f0b042f;

        public static final int y287 = 0x7f0b0430;

        public static final int y288 = 0x7f0b0431;

        public static final int y289 = 0x7f0b0432;

        public static final int y290 = 0x7f0b0433;

        public static final int y291 = 0x7f0b0434;

        public static final int y292 = 0x7f0b0435;

        public static final int y293 = 0x7f0b0436;

        public static final int y294 = 0x7f0b0437;

        public static final int y295 = 0x7f0b0438;

        public static final int y296 = 0x7f0b0439;

        public static final int y297 = 0x7f0b043a;

        public static final int y298 = 0x7f0b043b;

        public static final int y299 = 0x7f0b043c;

        public static final int y300 = 0x7f0b043d;

        public static final int y301 = 0x7f0b043e;

        public static final int y302 = 0x7f0b043f;

        public static final int y303 = 0x7f0b0440;

        public static final int y304 = 0x7f0b0441;

        public static final int y305 = 0x7f0b0442;

        public static final int y306 = 0x7f0b0443;

        public static final int y307 = 0x7f0b0444;

        public static final int y308 = 0x7f0b0445;

        public static final int y309 = 0x7f0b0446;

        public static final int y310 = 0x7f0b0447;

        public static final int y311 = 0x7f0b0448;

        public static final int y312 = 0x7f0b0449;

        public static final int y313 = 0x7f0b044a;

        public static final int y314 = 0x7f0b044b;

        public static final int y315 = 0x7f0b044c;

        public static final int y316 = 0x7f0b044d;

        public static final int y317 = 0x7f0b044e;

        public static final int y318 = 0x7f0b044f;

        public static final int y319 = 0x7f0b0450;

        public static final int y320 = 0x7f0b0451;

        public static final int y321 = 0x7f0b0452;

        public static final int y322 = 0x7f0b0453;

        public static final int y323 = 0x7f0b0454;

        public static final int y324 = 0x7f0b0455;

        public static final int y325 = 0x7f0b0456;

        public static final int y326 = 0x7f0b0457;

        public static final int y327 = 0x7f0b0458;

        public static final int y328 = 0x7f0b0459;

        public static final int y329 = 0x7f0b045a;

        public static final int y330 = 0x7f0b045b;

        public static final int y331 = 0x7f0b045c;

        public static final int y332 = 0x7f0b045d;

        public static final int y333 = 0x7f0b045e;

        public static final int y334 = 0x7f0b045f;

        public static final int y335 = 0x7f0b0460;

        public static final int y336 = 0x7f0b0461;

        public static final int y337 = 0x7f0b0462;

        public static final int y338 = 0x7f0b0463;

        public static final int y339 = 0x7f0b0464;

        public static final int y340 = 0x7f0b0465;

        public static final int y341 = 0x7f0b0466;

        public static final int y342 = 0x7f0b0467;

        public static final int y343 = 0x7f0b0468;

        public static final int y344 = 0x7f0b0469;

        public static final int y345 = 0x7f0b046a;

        public static final int y346 = 0x7f0b046b;

        public static final int y347 = 0x7f0b046c;

        public static final int y348 = 0x7f0b046d;

        public static final int y349 = 0x7f0b046e;

        public static final int y350 = 0x7f0b046f;

        public static final int y351 = 0x7f0b0470;

        public static final int y352 = 0x7f0b0471;

        public static final int y353 = 0x7f0b0472;

        public static final int y354 = 0x7f0b0473;

        public static final int y355 = 0x7f0b0474;

        public static final int y356 = 0x7f0b0475;

        public static final int y357 = 0x7f0b0476;

        public static final int y358 = 0x7f0b0477;

        public static final int y359 = 0x7f0b0478;

        public static final int y360 = 0x7f0b0479;

        public static final int y361 = 0x7f0b047a;

        public static final int y362 = 0x7f0b047b;

        public static final int y363 = 0x7f0b047c;

        public static final int y364 = 0x7f0b047d;

        public static final int y365 = 0x7f0b047e;

        public static final int y366 = 0x7f0b047f;

        public static final int y367 = 0x7f0b0480;

        public static final int y368 = 0x7f0b0481;

        public static final int y369 = 0x7f0b0482;

        public static final int y370 = 0x7f0b0483;

        public static final int y371 = 0x7f0b0484;

        public static final int y372 = 0x7f0b0485;

        public static final int y373 = 0x7f0b0486;

        public static final int y374 = 0x7f0b0487;

        public static final int y375 = 0x7f0b0488;

        public static final int y376 = 0x7f0b0489;

        public static final int y377 = 0x7f0b048a;

        public static final int y378 = 0x7f0b048b;

        public static final int y379 = 0x7f0b048c;

        public static final int y380 = 0x7f0b048d;

        public static final int y381 = 0x7f0b048e;

        public static final int y382 = 0x7f0b048f;

        public static final int y383 = 0x7f0b0490;

        public static final int y384 = 0x7f0b0491;

        public static final int y385 = 0x7f0b0492;

        public static final int y386 = 0x7f0b0493;

        public static final int y387 = 0x7f0b0494;

        public static final int y388 = 0x7f0b0495;

        public static final int y389 = 0x7f0b0496;

        public static final int y390 = 0x7f0b0497;

        public static final int y391 = 0x7f0b0498;

        public static final int y392 = 0x7f0b0499;

        public static final int y393 = 0x7f0b049a;

        public static final int y394 = 0x7f0b049b;

        public static final int y395 = 0x7f0b049c;

        public static final int y396 = 0x7f0b049d;

        public static final int y397 = 0x7f0b049e;

        public static final int y398 = 0x7f0b049f;

        public static final int y399 = 0x7f0b04a0;

        public static final int y400 = 0x7f0b04a1;

        public static final int y401 = 0x7f0b04a2;

        public static final int y402 = 0x7f0b04a3;

        public static final int y403 = 0x7f0b04a4;

        public static final int y404 = 0x7f0b04a5;

        public static final int y405 = 0x7f0b04a6;

        public static final int y406 = 0x7f0b04a7;

        public static final int y407 = 0x7f0b04a8;

        public static final int y408 = 0x7f0b04a9;

        public static final int y409 = 0x7f0b04aa;

        public static final int y410 = 0x7f0b04ab;

        public static final int y411 = 0x7f0b04ac;

        public static final int y412 = 0x7f0b04ad;

        public static final int y413 = 0x7f0b04ae;

        public static final int y414 = 0x7f0b04af;

        public static final int y415 = 0x7f0b04b0;

        public static final int y416 = 0x7f0b04b1;

        public static final int y417 = 0x7f0b04b2;

        public static final int y418 = 0x7f0b04b3;

        public static final int y419 = 0x7f0b04b4;

        public static final int y420 = 0x7f0b04b5;

        public static final int y421 = 0x7f0b04b6;

        public static final int y422 = 0x7f0b04b7;

        public static final int y423 = 0x7f0b04b8;

        public static final int y424 = 0x7f0b04b9;

        public static final int y425 = 0x7f0b04ba;

        public static final int y426 = 0x7f0b04bb;

        public static final int y427 = 0x7f0b04bc;

        public static final int y428 = 0x7f0b04bd;

        public static final int y429 = 0x7f0b04be;

        public static final int y430 = 0x7f0b04bf;

        public static final int y431 = 0x7f0b04c0;

        public static final int y432 = 0x7f0b04c1;

        public static final int y433 = 0x7f0b04c2;

        public static final int y434 = 0x7f0b04c3;

        public static final int y435 = 0x7f0b04c4;

        public static final int y436 = 0x7f0b04c5;

        public static final int y437 = 0x7f0b04c6;

        public static final int y438 = 0x7f0b04c7;

        public static final int y439 = 0x7f0b04c8;

        public static final int y440 = 0x7f0b04c9;

        public static final int y441 = 0x7f0b04ca;

        public static final int y442 = 0x7f0b04cb;

        public static final int y443 = 0x7f0b04cc;

        public static final int y444 = 0x7f0b04cd;

        public static final int y445 = 0x7f0b04ce;

        public static final int y446 = 0x7f0b04cf;

        public static final int y447 = 0x7f0b04d0;

        public static final int y448 = 0x7f0b04d1;

        public static final int y449 = 0x7f0b04d2;

        public static final int gd_arrow_offset = 0x7f0b0000;

        public static final int head_page_horizonl_margin = 0x7f0b008c;

        public static final int head_page_small_text_size = 0x7f0b008d;

        public static final int head_page_big_text_size = 0x7f0b008e;

        public static final int insu_process_conclu_inner_rect_margin = 0x7f0b0087;

        public static final int insu_process_conclu_inner_rect_padding = 0x7f0b0088;

        public static final int insu_process_conclu_info_vertical_gap = 0x7f0b0089;

        public static final int insu_process_conclu_colon_after_gap = 0x7f0b008a;

        public static final int pickerview_textsize = 0x7f0b008b;

        public static final int read_data_txt_size = 0x7f0b0080;

        public static final int ready_data_common_text_size = 0x7f0b0081;

        public static final int num_circle_text_size = 0x7f0b0083;

        public static final int num_circle_view_size = 0x7f0b0082;

        public static final int num_circle_view_right_margin = 0x7f0b0084;

        public static final int ready_data_tag_padding = 0x7f0b0085;

        public static final int ready_data_item_margin = 0x7f0b0086;

        public static final int sign_choose_btn_top_margin = 0x7f0b00ac;

        public static final int sell_book_table_divider_size = 0x7f0b00ad;

        public static final int sell_book_table_cell_padding = 0x7f0b00ae;

        public static final int skysign_common_text = 0x7f0b00a2;

        public static final int skysign_query_icn_margin_right = 0x7f0b00a3;

        public static final int skysign_query_inner_frame_padding = 0x7f0b00a1;

        public static final int skysign_query_item_margin_bottom = 0x7f0b00a4;

        public static final int skysign_choose_btn_big_text = 0x7f0b00a5;

        public static final int skysign_choose_btn_small_text = 0x7f0b00a6;

        public static final int skysign_choose_btn_hori_padding = 0x7f0b00a7;

        public static final int skysign_choose_btn_verti_padding = 0x7f0b00a8;

        public static final int skysign_choose_btn_text_gap = 0x7f0b00a9;

        public static final int skysign_choose_btn_corner_radius = 0x7f0b00aa;


    }
}
