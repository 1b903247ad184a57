/*
 * Turns the uploaded-file records of one application into a read-only photo summary. The
 * constructor groups the records by file type and person into UploadedInfo entries. initRootView
 * binds and sizes the fixed bank-card and confirmation-book panels of an inflated layout, and
 * putViewAsData then fills them and builds the ID-document panels two per row. initRootView must
 * run before putViewAsData, because putViewAsData uses the view fields it sets;
 * showLookReadyDataDialog calls both in that order inside a dialog. With setShouldShowPhoto(true),
 * bitmaps stored by ReadyDataStoreTool replace the placeholder images; otherwise only the
 * "completed" covers appear.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.intserv.einsu.image.UploadedFiles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已上传资料的查看工具类，整理已上传数据，用于显示
 */
public class ReadyDataDisplayTool {
	/**
	 * Turned into a String each time a stored bitmap is looked up, so all lookups for one tool
	 * share the same application key.
	 */
	private long mApplyId;
	private Context mContext;
	private LayoutInflater mLif;
	private List<UploadedFiles> mAlreadyUploaded;
	/**
	 * Read only while putViewAsData runs, directly or through createNewPapersPhotoPannel, so it
	 * must be set before that call to take effect.
	 */
	private boolean shouldShowPhoto = false;
	
	/**
	 * These view fields stay null until initRootView binds them from the root layout.
	 */
	private LinearLayout llPapersBlock;
	private LinearLayout llBankCardBlock;
	private LinearLayout llOwnInsureBookBlock;
	private LinearLayout llMedicalInsureBookBlock;
	private View bankCardTotalBlock;
	private View ownInsuTotalBlock;
	private View mediInsuTotalBlock;
	
	/**
	 * Copied from the pay-account block's right margin in initRootView and given to the first
	 * panel of each new ID row, so the gap between ID panels matches the bank-card row.
	 */
	private int mPannelRightMargin;
	
	/**
	 * Keyed by subRefId so that several pages of one person merge into one entry; a HashMap gives
	 * no upload order, so insured panels may appear in any order.
	 */
	private HashMap<Long, UploadedInfo> insuPaperInfos = new HashMap<>();
	private HashMap<Long, UploadedInfo> benePaperInfos = new HashMap<>();
	/**
	 * The applicant has a single entry, so a later applicant record overwrites the name, ID type
	 * and sub id of an earlier one.
	 */
	private UploadedInfo appliPaperInfo;
	private UploadedInfo payBankInfo;
	private UploadedInfo receiBankInfo;
	private UploadedInfo ownInsuInfo;
	private UploadedInfo mediInsuInfo;
	
	private Dialog mDialog;
	
	public ReadyDataDisplayTool(Context context, long applyId, List<UploadedFiles> uploadedList){
		mContext = context;
		mApplyId = applyId;
		// 已上传文件对象
		mAlreadyUploaded = uploadedList;
		mLif = LayoutInflater.from(mContext);
		
		initData();
	}
	
	public void setShouldShowPhoto(boolean shouldShowPhoto) {
		this.shouldShowPhoto = shouldShowPhoto;
	}
	
	/**
	 * Merges each record into its entry: page 1 sets hasFront, page 2 sets hasBack, and any other
	 * page only refreshes the text fields. For example, insured records with subRefId 7 for pages
	 * 1 and 2 yield one entry with both flags true. File types other than 101 to 104 are ignored.
	 */
	private void initData(){
		for(UploadedFiles fc : mAlreadyUploaded){
			switch (fc.getFileType()) {
			// Only custType "1", "2" and "3" are handled; records of type 101 with any other value
			// are dropped.
			case 101:		// 证件
				String custType = fc.getCustType();
				if(custType.equals("1")){		// 投保人
					if(appliPaperInfo == null){
						appliPaperInfo = new UploadedInfo();
					}
					appliPaperInfo.custName = fc.getUserName();
					appliPaperInfo.dataName = fc.getCertiTypeName();
					appliPaperInfo.subResId = fc.getSubRefId();
					// certiType must be numeric text, since parseInt throws NumberFormatException
					// otherwise and construction stops there.
					appliPaperInfo.idType = Integer.parseInt(fc.getCertiType());
					if(fc.getPageNo() == 1){
						appliPaperInfo.hasFront = true;
					}else if(fc.getPageNo() == 2){
						appliPaperInfo.hasBack = true;
					}
				}else if(custType.equals("2")){		// 被保险人
					// Reuses the entry for this subRefId if an earlier page of the same person
					// created it.
					UploadedInfo insuInfo = insuPaperInfos.get(fc.getSubRefId());
					if(insuInfo == null){
						insuInfo = new UploadedInfo();
						insuPaperInfos.put(fc.getSubRefId(), insuInfo);
					}
					insuInfo.custName = fc.getUserName();
					insuInfo.dataName = fc.getCertiTypeName();
					insuInfo.subResId = fc.getSubRefId();
					insuInfo.idType = Integer.parseInt(fc.getCertiType());
					if(fc.getPageNo() == 1){
						insuInfo.hasFront = true;
					}else if(fc.getPageNo() == 2){
						insuInfo.hasBack = true;
					}
				}else if(custType.equals("3")){		// 受益人
					UploadedInfo beneInfo = benePaperInfos.get(fc.getSubRefId());
					if(beneInfo == null){
						beneInfo = new UploadedInfo();
						benePaperInfos.put(fc.getSubRefId(), beneInfo);
					}
					beneInfo.custName = fc.getUserName();
					beneInfo.dataName = fc.getCertiTypeName();
					beneInfo.subResId = fc.getSubRefId();
					beneInfo.idType = Integer.parseInt(fc.getCertiType());
					if(fc.getPageNo() == 1){
						beneInfo.hasFront = true;
					}else if(fc.getPageNo() == 2){
						beneInfo.hasBack = true;
					}
				}
				
				break;
			case 102:		// 银行卡
				// Page 1 marks the pay bank and page 3 the receive bank; other pages are ignored.
				// Each matching record builds a new entry with only hasFront, because a bank panel
				// holds one image.
				if(fc.getPageNo() == 1){
					payBankInfo = new UploadedInfo();
					payBankInfo.dataName = "付款银行";
					payBankInfo.hasFront = true;
				}else if(fc.getPageNo() == 3){
					receiBankInfo = new UploadedInfo();
					receiBankInfo.dataName = "领款银行";
					receiBankInfo.hasFront = true;
				}
				
				break;
			case 103:		// 自保件确认书
				// Created on the first matching record and reused, so the front and back pages end
				// up as flags on one entry.
				if(ownInsuInfo == null){
					ownInsuInfo = new UploadedInfo();
				}
				ownInsuInfo.dataName = "自保件确认书";
				if(fc.getPageNo() == 1){
					ownInsuInfo.hasFront = true;
				}else if(fc.getPageNo() == 2){
					ownInsuInfo.hasBack = true;
				}
				
				break;
			case 104:		// 医疗险理赔告知书
				if(mediInsuInfo == null){
					mediInsuInfo = new UploadedInfo();
				}
				mediInsuInfo.dataName = "医疗险理赔告知书";
				if(fc.getPageNo() == 1){
					mediInsuInfo.hasFront = true;
				}else if(fc.getPageNo() == 2){
					mediInsuInfo.hasBack = true;
				}
				
				break;
			}
		}
	}
	
	// 把每个已拍照的Item显示出来
	public void putViewAsData(){
		// Applicant first, then insured, then beneficiaries, which fixes the fill order of the
		// two-per-row grid; a null applicant adds nothing.
		putOneItemPapersPhotoPannel(appliPaperInfo, ReadyDataStoreTool.PersonType.APPLICANT);
		Set<Map.Entry<Long, UploadedInfo>> insuSet = insuPaperInfos.entrySet();
		Iterator<Map.Entry<Long, UploadedInfo>> it = insuSet.iterator();
		while(it.hasNext()){
			Map.Entry<Long, UploadedInfo> entry = it.next();
			putOneItemPapersPhotoPannel(entry.getValue(), ReadyDataStoreTool.PersonType.INSURE);
		}
		Set<Map.Entry<Long, UploadedInfo>> beneSet = benePaperInfos.entrySet();
		it = beneSet.iterator();
		while(it.hasNext()){
			Map.Entry<Long, UploadedInfo> entry = it.next();
			putOneItemPapersPhotoPannel(entry.getValue(), ReadyDataStoreTool.PersonType.BENI);
		}
		
		// 银行账户
		if(payBankInfo == null && receiBankInfo == null){
			bankCardTotalBlock.setVisibility(View.GONE);
		}else{
			bankCardTotalBlock.setVisibility(View.VISIBLE);
			View payPannel = llBankCardBlock.findViewById(R.id.iclu_pay_account_block);
			if(payBankInfo == null){
				payPannel.setVisibility(View.GONE);
			}else{
				// Only cover1 is marked, since a bank panel shows a single photo.
				changeCoverToCompleteStatus(payPannel.findViewById(R.id.inclu_photo_cover1));
				if(shouldShowPhoto){
					// Looked up as the PAY person with sub id "1"; a null bitmap leaves the
					// placeholder image in place.
					Bitmap bm = ReadyDataStoreTool.getReadyDataBitmap(mContext, String.valueOf(mApplyId), ReadyDataStoreTool.PersonType.PAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
					if(bm != null){
						ImageView ivPay1 = (ImageView) payPannel.findViewById(R.id.iv_read_data_photo1);
						ivPay1.setImageBitmap(bm);
					}
				}
			}
			View receiPannel = llBankCardBlock.findViewById(R.id.iclu_recieve_account_block);
			if(receiBankInfo == null){
				receiPannel.setVisibility(View.GONE);
			}else{
				changeCoverToCompleteStatus(receiPannel.findViewById(R.id.inclu_photo_cover1));
				if(shouldShowPhoto){
					Bitmap bm = ReadyDataStoreTool.getReadyDataBitmap(mContext, String.valueOf(mApplyId), ReadyDataStoreTool.PersonType.RECEIVE, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
					if(bm != null){
						ImageView ivRecei1 = (ImageView) receiPannel.findViewById(R.id.iv_read_data_photo1);
						ivRecei1.setImageBitmap(bm);
					}
				}
			}
		}
		
		// 自保件确认书
		if(ownInsuInfo == null){
			ownInsuTotalBlock.setVisibility(View.GONE);
		}else{
			ownInsuTotalBlock.setVisibility(View.VISIBLE);
			// Front maps to cover1, photo1 and CONFIRM_BOOK_ONE; back maps to cover2, photo2 and
			// CONFIRM_BOOK_TWO. A missing side keeps its cover as laid out.
			if(ownInsuInfo.hasFront){
				View cover = llOwnInsureBookBlock.findViewById(R.id.inclu_photo_cover1);
				changeCoverToCompleteStatus(cover);

				if(shouldShowPhoto){
					ImageView iv = (ImageView) llOwnInsureBookBlock.findViewById(R.id.iv_read_data_photo1);
					Bitmap bm = ReadyDataStoreTool.getReadyDataBitmap(mContext, String.valueOf(mApplyId), ReadyDataStoreTool.PersonType.APPLICANT, ReadyDataStoreTool.ReadyDataType.CONFIRM_BOOK_ONE, "1");
					if(bm != null){
						iv.setImageBitmap(bm);
					}
				}
			}
			if(ownInsuInfo.hasBack){
				View cover = llOwnInsureBookBlock.findViewById(R.id.inclu_photo_cover2);
				changeCoverToCompleteStatus(cover);
				
				if(shouldShowPhoto){
					ImageView iv = (ImageView) llOwnInsureBookBlock.findViewById(R.id.iv_read_data_photo2);
					Bitmap bm = ReadyDataStoreTool.getReadyDataBitmap(mContext, String.valueOf(mApplyId), ReadyDataStoreTool.PersonType.APPLICANT, ReadyDataStoreTool.ReadyDataType.CONFIRM_BOOK_TWO, "1");
					if(bm != null){
						iv.setImageBitmap(bm);
					}
				}
			}
		}
		
		// 医疗险理赔告知书
		if(mediInsuInfo == null){
			mediInsuTotalBlock.setVisibility(View.GONE);
		}else{
			mediInsuTotalBlock.setVisibility(View.VISIBLE);
			// Same front/back mapping as the confirmation book, using the MEDICAL_INSURE_BOOK_ONE
			// and MEDICAL_INSURE_BOOK_TWO data types.
			if(mediInsuInfo.hasFront){
				View cover = llMedicalInsureBookBlock.findViewById(R.id.inclu_photo_cover1);
				changeCoverToCompleteStatus(cover);
				
				if(shouldShowPhoto){
					ImageView iv = (ImageView) llMedicalInsureBookBlock.findViewById(R.id.iv_read_data_photo1);
					Bitmap bm = ReadyDataStoreTool.getReadyDataBitmap(mContext, String.valueOf(mApplyId), ReadyDataStoreTool.PersonType.APPLICANT, ReadyDataStoreTool.ReadyDataType.MEDICAL_INSURE_BOOK_ONE, "1");
					if(bm != null){
						iv.setImageBitmap(bm);
					}
				}
			}
			if(mediInsuInfo.hasBack){
				View cover = llMedicalInsureBookBlock.findViewById(R.id.inclu_photo_cover2);
				changeCoverToCompleteStatus(cover);
				
				if(shouldShowPhoto){
					ImageView iv = (ImageView) llMedicalInsureBookBlock.findViewById(R.id.iv_read_data_photo2);
					Bitmap bm = ReadyDataStoreTool.getReadyDataBitmap(mContext, String.valueOf(mApplyId), ReadyDataStoreTool.PersonType.APPLICANT, ReadyDataStoreTool.ReadyDataType.MEDICAL_INSURE_BOOK_TWO, "1");
					if(bm != null){
						iv.setImageBitmap(bm);
					}
				}
			}
		}
		
		// getChildAt returns null for index -1, so with no ID panels nothing is padded. With three
		// ID panels the rows hold 2 and 1, and the padding view of weight 1 keeps the lone panel
		// at half width instead of stretching it.
		LinearLayout endPannel = (LinearLayout) llPapersBlock.getChildAt(llPapersBlock.getChildCount()-1);
		// 如果最后一行存在，且不满两个，那就补充一个空白控件作为占位
		if(endPannel != null && endPannel.getChildCount() < 2){
			View placeHolder = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPhotoPannelShouldHeight(), 1.0f);
			placeHolder.setLayoutParams(lp);
			endPannel.addView(placeHolder);
		}
	}
	
	
	/**
	 * 申请人、被保人、受益人的证件类型UI填充
	 * @param info
	 * @param pType
	 */
	private void putOneItemPapersPhotoPannel(UploadedInfo info,  ReadyDataStoreTool.PersonType pType){
		if(info != null){
			// Null when the papers block has no rows yet, which sends the first panel into the
			// new-row branch.
			LinearLayout lastContainer = (LinearLayout) llPapersBlock.getChildAt(llPapersBlock.getChildCount()-1);
			// 每行最多放两个，未满时加入最后一行，否则新起一行
			if(lastContainer != null && lastContainer.getChildCount() < 2){
				ViewGroup pannel = createNewPapersPhotoPannel(false, info, pType);
				lastContainer.addView(pannel);
			}else{
				LinearLayout newContainer = createNewPhotoPannelContainer();
				// true gives this panel the right margin, because it is the left one of a new row;
				// the panel that joins it later gets no margin.
				ViewGroup pannel = createNewPapersPhotoPannel(true, info, pType);
				newContainer.addView(pannel);
				llPapersBlock.addView(newContainer);
			}
		}
	}
	
	/**
	 * 新建一个证件照片的pannel
	 * @param hasRightMargin 是否设置右边距
	 * @param info
	 * @param pType
	 */
	private ViewGroup createNewPapersPhotoPannel(boolean hasRightMargin, UploadedInfo info, ReadyDataStoreTool.PersonType pType){
		// Inflated without a parent, so the row layout params are set explicitly at the end
		// instead of coming from the XML root.
		ViewGroup pannel = (ViewGroup) mLif.inflate(R.layout.ready_data_photo_pannel, null);

		ImageView ivPhoto1 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo1);
		ImageView ivPhoto2 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo2);
		View cover1 = pannel.findViewById(R.id.inclu_photo_cover1);
		View cover2 = pannel.findViewById(R.id.inclu_photo_cover2);

		// 证件类型
		if(info.idType == 1){
			ivPhoto1.setImageResource(R.drawable.zhengmian);
			ivPhoto2.setImageResource(R.drawable.fanmian);
		}else{
			ivPhoto1.setImageResource(R.drawable.yeyi);
			ivPhoto2.setImageResource(R.drawable.yeer);
		}

		// Cover处理
		if(info.hasFront){
			changeCoverToCompleteStatus(cover1);
			if(shouldShowPhoto){
				// true requests the front image and false the back, keyed by person type, ID type
				// and the subResId as text, so each person of a role gets their own photo.
				Bitmap bm1 = ReadyDataStoreTool.getPapersReadyDataBitmap(mContext, String.valueOf(mApplyId), pType, info.idType, true, String.valueOf(info.subResId));
				if(bm1 != null){
					ivPhoto1.setImageBitmap(bm1);
				}
			}
		}
		if(info.hasBack){
			changeCoverToCompleteStatus(cover2);
			if(shouldShowPhoto){
				Bitmap bm2 = ReadyDataStoreTool.getPapersReadyDataBitmap(mContext, String.valueOf(mApplyId), pType, info.idType, false, String.valueOf(info.subResId));
				if(bm2 != null){
					ivPhoto2.setImageBitmap(bm2);
				}
			}
		}

		// 填充投保人、被保人、受益人+名字+证件类型
		TextView tvPhotoName = (TextView) pannel.findViewById(R.id.tv_photo_name);
		String custTypeName = "";
		if(pType == ReadyDataStoreTool.PersonType.APPLICANT){
			custTypeName = "投保人";
		}else if(pType == ReadyDataStoreTool.PersonType.INSURE){
			custTypeName = "被保人";
		}else if(pType == ReadyDataStoreTool.PersonType.BENI){
			custTypeName = "受益人";
		}
		// Builds "role:name idText". For example, an applicant becomes "投保人:" followed by the
		// name, a space and the text DictTool.parseIdTypeCode returns for the ID type.
		tvPhotoName.setText(custTypeName + ":" +info.custName + " " + DictTool.parseIdTypeCode(info.idType));

		// 调整大小
		View innerPannel = pannel.getChildAt(1);
		ViewGroup.LayoutParams lpInner = innerPannel.getLayoutParams();
		lpInner.height = getPhotoPannelShouldHeight();
		innerPannel.setLayoutParams(lpInner);

		// MATCH_PARENT width with weight 1 splits a row evenly between two panels or between a
		// panel and the padding view.
		LinearLayout.LayoutParams lpPannel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		if(hasRightMargin){
			lpPannel.rightMargin = mPannelRightMargin;
		}
		pannel.setLayoutParams(lpPannel);

		return pannel;
	}
	
	/**
	 * 把覆盖层变更为已完成态
	 * @param cover
	 */
	private void changeCoverToCompleteStatus(View cover){
		// Shows the cover over the photo and switches its icon and text to the completed state;
		// the cover must contain iv_upload_status and tv_upload_status.
		cover.setVisibility(View.VISIBLE);
		((ImageView)cover.findViewById(R.id.iv_upload_status)).setImageResource(R.drawable.upload_complete);
		((TextView)cover.findViewById(R.id.tv_upload_status)).setText("已完成");
	}
	
	/**
	 * 新建一个可供pannel使用的容器
	 * @return
	 */
	private LinearLayout createNewPhotoPannelContainer(){
		// Each new row is horizontal and takes the item-margin dimension as its bottom margin,
		// which spaces the rows apart.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置向下的间距
		lp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.ready_data_item_margin);
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(lp);
		
		return ll;
	}
	
	// 初始化root布局
	public void initRootView(View root, boolean closeBtnIsShow){
		llPapersBlock = (LinearLayout) root.findViewById(R.id.ll_papers_block);
		llBankCardBlock = (LinearLayout) root.findViewById(R.id.ll_bank_card_block);
		llOwnInsureBookBlock = (LinearLayout) root.findViewById(R.id.ll_own_insure_book_block);
		llMedicalInsureBookBlock = (LinearLayout) root.findViewById(R.id.ll_medical_insure_book_block);
		bankCardTotalBlock = root.findViewById(R.id.ll_bankcard_total_bolck);
		ownInsuTotalBlock = root.findViewById(R.id.ll_own_insu_book_total_block);
		mediInsuTotalBlock = root.findViewById(R.id.ll_medical_insure_book_total_block);
		
		// 初始化左右间距
		LinearLayout payAccountBlock = (LinearLayout) llBankCardBlock.findViewById(R.id.iclu_pay_account_block);
		LinearLayout receiveAccountBlock = (LinearLayout) llBankCardBlock.findViewById(R.id.iclu_recieve_account_block);
		// The pay-account block's layout params must be MarginLayoutParams, or this cast throws.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)payAccountBlock.getLayoutParams();
		mPannelRightMargin = lp.rightMargin;
		// 初始化相关的名字
		((TextView)payAccountBlock.findViewById(R.id.tv_photo_name)).setText("付款银行");
		((TextView)receiveAccountBlock.findViewById(R.id.tv_photo_name)).setText("领款银行");
		((TextView)llOwnInsureBookBlock.findViewById(R.id.tv_photo_name)).setText("自保件确认书");
		ImageView ivPhoto1 = (ImageView) llOwnInsureBookBlock.findViewById(R.id.iv_read_data_photo1);
		ImageView ivPhoto2 = (ImageView) llOwnInsureBookBlock.findViewById(R.id.iv_read_data_photo2);
		ivPhoto1.setImageResource(R.drawable.yeyi);
		ivPhoto2.setImageResource(R.drawable.yeer);
		
		((TextView)llMedicalInsureBookBlock.findViewById(R.id.tv_photo_name)).setText("医疗险理赔告知书");
		ImageView ivmPhoto1 = (ImageView) llMedicalInsureBookBlock.findViewById(R.id.iv_read_data_photo1);
		ImageView ivmPhoto2 = (ImageView) llMedicalInsureBookBlock.findViewById(R.id.iv_read_data_photo2);
		ivmPhoto1.setImageResource(R.drawable.yeyi);
		ivmPhoto2.setImageResource(R.drawable.yeer);
		
		// 初始化相关的大小
		adjustPhotoPannelHeight();
		// 初始化关闭按钮
		int closeBtnVisibility = closeBtnIsShow?View.VISIBLE:View.GONE;
		root.findViewById(R.id.btn_close).setVisibility(closeBtnVisibility);
	}
	
	/**
	 * Sets the second child of each fixed panel (both bank sides, both books) to the same
	 * screen-derived height that createNewPapersPhotoPannel gives ID panels.
	 */
	private void adjustPhotoPannelHeight(){
		int pannelShouldHeight = getPhotoPannelShouldHeight();
		// 银行卡内部的大小控制开始
		ViewGroup payAccountBlock = (ViewGroup) llBankCardBlock.findViewById(R.id.iclu_pay_account_block);
		ViewGroup receiveAccountBlock = (ViewGroup) llBankCardBlock.findViewById(R.id.iclu_recieve_account_block);
		View payPhotoPannel = payAccountBlock.getChildAt(1);
		View receivePhoto = receiveAccountBlock.getChildAt(1);
		ViewGroup.LayoutParams pLp = payPhotoPannel.getLayoutParams();
		pLp.height = pannelShouldHeight;
		payPhotoPannel.setLayoutParams(pLp);
		ViewGroup.LayoutParams rLp = receivePhoto.getLayoutParams();
		rLp.height = pannelShouldHeight;
		receivePhoto.setLayoutParams(rLp);
		// 银行卡内部的大小控制结束
		
		// 自保件确认书的大小控制开始
		ViewGroup ownInsurePanelContainer = (ViewGroup) llOwnInsureBookBlock.findViewById(R.id.inclu_own_insure_book);
		View ownInsurePannel = ownInsurePanelContainer.getChildAt(1);
		ViewGroup.LayoutParams oiLp = ownInsurePannel.getLayoutParams();
		oiLp.height = pannelShouldHeight;
		ownInsurePannel.setLayoutParams(oiLp);
		// 自保件确认书的大小控制结束
		
		// 医疗险理赔告知书的大小控制开始
		ViewGroup mediInsurePanelContainer = (ViewGroup) llMedicalInsureBookBlock.findViewById(R.id.inclu_medical_insure_book);
		View mediInsuPannel = mediInsurePanelContainer.getChildAt(1);
		ViewGroup.LayoutParams miLp = mediInsuPannel.getLayoutParams();
		miLp.height = pannelShouldHeight;
		mediInsuPannel.setLayoutParams(miLp);
		// 医疗险理赔告知书的大小控制结束
	}
	
	/** 得到照片控件的应该高度 */
	private int getPhotoPannelShouldHeight(){
		// One sixth of the screen height, using integer division; a 1920-pixel screen gives 320
		// pixels per photo area.
		int screenHeight = ScreenUtils.getScreenHeight(mContext);
		return screenHeight / 6;
	}
	
	/**
	 * Builds the dialog content from inflateContentView and shows the close button. The dialog
	 * cannot be cancelled by back press or outside touch, so the close button is the way to
	 * dismiss it.
	 */
	private void initDialog(){
		mDialog = new Dialog(mContext, R.style.DialogStyle);
		// 初始化内容
		View rootView = inflateContentView();
		mDialog.setContentView(rootView);
		initRootView(rootView, true);
		// 初始化关闭按钮
		Button btnClose = (Button) rootView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		// 屏幕交互相关配置
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // 15/16 of each screen dimension with integer arithmetic; a 1080-pixel width gives
        // 16200/16 = 1012 pixels.
        mDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(mContext) * 15/16, ScreenUtils.getScreenHeight(mContext) * 15/16);
	}
	
	/** 公开的显示ReadyDataLookDialog的API */
	public void showLookReadyDataDialog(){
		// Each call builds a new dialog and a new root, so the ID rows are built fresh and do not
		// pile onto an earlier dialog's views.
		initDialog();
		putViewAsData();
		mDialog.show();
	}
	
	/**
	 * Inflates the same layout the dialog uses, without a parent; the returned view must go
	 * through initRootView before putViewAsData.
	 */
	public View inflateContentView(){
		return mLif.inflate(R.layout.einsu_ready_data_look_only_fragment, null);
	}
	
	/**
	 * One entry per person or document. hasFront and hasBack record which pages were uploaded. For
	 * ID entries subResId and idType identify the person's stored images; bank and book entries
	 * set only dataName and the flags.
	 */
	public static class UploadedInfo{
		public long subResId;
		public String custName;
		/**
		 * Boxed and compared with == 1 in createNewPapersPhotoPannel, where it is unboxed. It is
		 * only set for ID entries, which are the only ones that reach that comparison.
		 */
		public Integer idType;
		public String dataName;
		public boolean hasFront;
		public boolean hasBack;
	}
}
