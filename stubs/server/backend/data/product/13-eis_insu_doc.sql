-- Stand-in for the insurer's back end: product documents (HTML shown in the app's web views)
insert into eis_insu_doc (doc_id, doc_type, title, organ_id, sell_channel, is_coupon, content) values (1, 'payAbility', '缴费能力提示', '000', 0, '0',
'<html><head><meta charset="UTF-8"></head><body><h4>缴费能力提示</h4><p>尊敬的客户：请根据您的收入和家庭开支情况，合理确定保险金额与缴费期间。长期保险需按期足额缴纳保险费，中途退保可能造成损失。</p><p>建议年缴保费不超过家庭年收入的20%。</p></body></html>');
insert into eis_insu_doc (doc_id, doc_type, title, organ_id, sell_channel, is_coupon, content) values (2, 'lifeBook', '人身保险投保提示书', '000', 0, '0',
'<html><head><meta charset="UTF-8"></head><body><h4>人身保险投保提示书</h4><ol><li>请您仔细阅读保险条款，特别是责任免除、犹豫期、退保等内容。</li><li>您享有自收到保险合同之日起一定期限的犹豫期，犹豫期内解除合同，保险公司扣除不超过十元的工本费后退还全部保险费。</li><li>请如实填写投保资料并如实告知健康状况，否则可能影响合同效力及保险金给付。</li><li>请您亲笔签名确认投保资料。</li></ol></body></html>');
insert into eis_insu_doc (doc_id, doc_type, title, organ_id, sell_channel, is_coupon, content) values (3, 'lifeBook', '人身保险投保提示书（银行保险）', '000', 3, '0',
'<html><head><meta charset="UTF-8"></head><body><h4>人身保险投保提示书（银行保险）</h4><ol><li>本产品为保险产品，不是银行存款，也不是银行理财产品。</li><li>请您仔细阅读保险条款，关注犹豫期、退保损失及分红的不确定性。</li><li>请如实告知并亲笔签名。</li></ol></body></html>');
insert into eis_insu_doc (doc_id, doc_type, title, organ_id, sell_channel, is_coupon, content) values (4, null, '投保须知及声明与授权', '000', 0, '0',
'<html><head><meta charset="UTF-8"></head><body><h4>投保须知</h4><p>一、投保人应当如实填写投保单并如实告知被保险人的健康状况、职业等情况。</p><p>二、投保人应当按照约定交纳保险费。</p><h4>声明与授权</h4><p>本人已阅读保险条款、产品说明书及投保提示书，了解并同意其内容；本人所填写的投保资料均属实。本人授权保险公司为核保、理赔之需要向有关机构查询与被保险人健康状况相关的资料。</p></body></html>');
