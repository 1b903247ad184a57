-- The local dictionary database that res/raw/dztb_db.db holds: DataBaseLoader copies it to
-- databases/dztb_db.db on first use and reads these tables; QueryBankDao reads Bank.
-- Build it with:  python3 -c "import sqlite3; sqlite3.connect('src/main/res/raw/dztb_db.db').executescript(open('src/main/db/dztb_db.sql', encoding='utf-8').read())"
-- (remove the old file first). Column names are read by name and case, Bank's by position.

-- nationality: CountryBox, getCountryCode/getCountryName
CREATE TABLE _COUNTRY (_name TEXT, _code TEXT);
INSERT INTO _COUNTRY (_name, _code) VALUES
    ('中国', 'CHN'), ('中国香港', 'HKG'), ('中国澳门', 'MAC'), ('中国台湾', 'TWN'),
    ('美国', 'USA'), ('英国', 'GBR'), ('加拿大', 'CAN'), ('澳大利亚', 'AUS'),
    ('日本', 'JPN'), ('韩国', 'KOR'), ('新加坡', 'SGP'), ('德国', 'DEU'), ('法国', 'FRA');

-- tax residence (CRS): TaxCountryDialog drops the first name holding 中国, so China comes first
CREATE TABLE Tax_Country (countryCN TEXT, countryEN TEXT, countryCode TEXT);
INSERT INTO Tax_Country (countryCN, countryEN, countryCode) VALUES
    ('中国', 'China', 'CN'), ('中国香港', 'Hong Kong', 'HK'), ('中国澳门', 'Macao', 'MO'),
    ('美国', 'United States', 'US'), ('英国', 'United Kingdom', 'GB'), ('加拿大', 'Canada', 'CA'),
    ('澳大利亚', 'Australia', 'AU'), ('日本', 'Japan', 'JP'), ('新加坡', 'Singapore', 'SG'),
    ('德国', 'Germany', 'DE'), ('法国', 'France', 'FR');

-- occupations: kind (major group) > secondkind (middle group) > Name; CODE is two digits per level.
-- The six codes DataBaseLoader.getUsualOccuption names are among them, with the same names.
CREATE TABLE OccupationDB (CODE TEXT, Name TEXT, kind TEXT, secondkind TEXT);
INSERT INTO OccupationDB (CODE, Name, kind, secondkind) VALUES
    ('010101', '内勤', '一般职业', '机关、团体、公司'),
    ('010102', '外勤', '一般职业', '机关、团体、公司'),
    ('010103', '销售人员', '一般职业', '机关、团体、公司'),
    ('020101', '农场经营者', '农牧业', '农业'),
    ('020102', '农夫', '农牧业', '农业'),
    ('020201', '畜牧工作人员', '农牧业', '畜牧业'),
    ('050101', '建筑工程师', '建筑工程', '一般建筑'),
    ('050102', '建筑工人', '建筑工程', '一般建筑'),
    ('070101', '出租车司机', '交通运输', '陆上运输'),
    ('070102', '货车司机', '交通运输', '陆上运输'),
    ('080101', '医生', '卫生', '医疗机构'),
    ('080102', '护士', '卫生', '医疗机构'),
    ('140101', '教师', '文教', '教育机构'),
    ('140102', '学生', '文教', '教育机构'),
    ('190101', '家庭主妇', '其他', '无固定职业'),
    ('190102', '退休人员', '其他', '无固定职业'),
    ('190103', '小儿', '其他', '无固定职业');

-- areas: GRADE 1 province (DIST_CODE = PROVINCE_CODE, no CITY_CODE), 2 city (DIST_CODE = CITY_CODE),
-- 3 district. FULL_NAME joins the names from the province down, leaving out a city named 市辖区,
-- as getDistCodeByFullName builds it (dedicated/TextUtils.isCityArea).
CREATE TABLE Area (DIST_CODE TEXT, DIST_NAME TEXT, FULL_NAME TEXT, GRADE INTEGER, PROVINCE_CODE TEXT, CITY_CODE TEXT);
INSERT INTO Area (DIST_CODE, DIST_NAME, FULL_NAME, GRADE, PROVINCE_CODE, CITY_CODE) VALUES
    ('110000', '北京市', '北京市', 1, '110000', NULL),
    ('110100', '市辖区', '北京市市辖区', 2, '110000', '110100'),
    ('110101', '东城区', '北京市东城区', 3, '110000', '110100'),
    ('110102', '西城区', '北京市西城区', 3, '110000', '110100'),
    ('110105', '朝阳区', '北京市朝阳区', 3, '110000', '110100'),
    ('110108', '海淀区', '北京市海淀区', 3, '110000', '110100'),
    ('310000', '上海市', '上海市', 1, '310000', NULL),
    ('310100', '市辖区', '上海市市辖区', 2, '310000', '310100'),
    ('310101', '黄浦区', '上海市黄浦区', 3, '310000', '310100'),
    ('310104', '徐汇区', '上海市徐汇区', 3, '310000', '310100'),
    ('310115', '浦东新区', '上海市浦东新区', 3, '310000', '310100'),
    ('320000', '江苏省', '江苏省', 1, '320000', NULL),
    ('320100', '南京市', '江苏省南京市', 2, '320000', '320100'),
    ('320102', '玄武区', '江苏省南京市玄武区', 3, '320000', '320100'),
    ('320104', '秦淮区', '江苏省南京市秦淮区', 3, '320000', '320100'),
    ('320106', '鼓楼区', '江苏省南京市鼓楼区', 3, '320000', '320100'),
    ('320500', '苏州市', '江苏省苏州市', 2, '320000', '320500'),
    ('320506', '吴中区', '江苏省苏州市吴中区', 3, '320000', '320500'),
    ('320508', '姑苏区', '江苏省苏州市姑苏区', 3, '320000', '320500'),
    ('440000', '广东省', '广东省', 1, '440000', NULL),
    ('440100', '广州市', '广东省广州市', 2, '440000', '440100'),
    ('440104', '越秀区', '广东省广州市越秀区', 3, '440000', '440100'),
    ('440105', '海珠区', '广东省广州市海珠区', 3, '440000', '440100'),
    ('440106', '天河区', '广东省广州市天河区', 3, '440000', '440100'),
    ('440300', '深圳市', '广东省深圳市', 2, '440000', '440300'),
    ('440303', '罗湖区', '广东省深圳市罗湖区', 3, '440000', '440300'),
    ('440304', '福田区', '广东省深圳市福田区', 3, '440000', '440300'),
    ('440305', '南山区', '广东省深圳市南山区', 3, '440000', '440300'),
    ('510000', '四川省', '四川省', 1, '510000', NULL),
    ('510100', '成都市', '四川省成都市', 2, '510000', '510100'),
    ('510104', '锦江区', '四川省成都市锦江区', 3, '510000', '510100'),
    ('510105', '青羊区', '四川省成都市青羊区', 3, '510000', '510100'),
    ('510107', '武侯区', '四川省成都市武侯区', 3, '510000', '510100');

-- banks: read by position, code first and name second; the codes and names of DictTool's bank map
CREATE TABLE Bank (BANK_CODE TEXT, BANK_NAME TEXT);
INSERT INTO Bank (BANK_CODE, BANK_NAME) VALUES
    ('0001', '中国工商银行'), ('0002', '中国建设银行'), ('0003', '中国银行'), ('0004', '中国农业银行'),
    ('0005', '中国交通银行'), ('0006', '招商银行'), ('0010', '兴业银行'), ('0012', '民生银行'),
    ('0013', '浦东发展银行'), ('0015', '中国邮政储蓄银行');
