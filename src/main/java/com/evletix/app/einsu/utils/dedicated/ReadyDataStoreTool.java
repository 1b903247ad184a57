/*
 * Keeps image files and per-application edit markers in the app's private files directory.
 * Temporary photos go in tp_readydata/temp, named by client type, order and side. Document photos
 * go in tp_readydata/<applyId>, named from a PersonType text, a ReadyDataType text and an ID
 * number; the save, read, check and delete methods all rebuild that name through assembleFilePath.
 * The Papers variants first turn a numeric ID type and a side into a ReadyDataType through
 * idTypeToReadDataType. Each application's set of modified-item markers is stored as a serialized
 * ReadyDataModifyRecord in ready_data_modify_record/record_<applyId>.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.graphics.Bitmap;

import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.FileIOUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;

/**
 * All members are static and the class holds no instance state; every method finds its files again
 * by rebuilding paths from the same inputs.
 */
@NBSInstrumented
public class ReadyDataStoreTool {

    /**
     * Prepended to most log messages under the "TTT" tag; getReadyData, saveReadyData and the
     * modify-record methods log without it.
     */
    private static final String LOG_TAG = "ReadyDataStoreTool----";

    /**
     * Re-encodes the bitmap as JPEG and writes it to
     * tp_readydata/temp/<clientType>_<order>_<front|back>.jpg. For example, clientType 2, order
     * "7" and isFirstPage true give temp/2_7_front.jpg. It returns false for a null bitmap,
     * otherwise whatever the FileIOUtils write reports.
     */
    public static boolean saveCommomPhoto(Context context, int clientType, Bitmap bitmap, String order, boolean isFirstPage) {
        boolean result = false;
        if (bitmap == null) {
            return false;
        }
        //将bitmap转为字节数组
        byte[] bytes = ReadyDataStoreTool.Bitmap2Bytes(bitmap);
        String flag="back";
        if(isFirstPage){
            flag="front";
        }
        // This path must match the one built in getCommomPhoto and the names tested in
        // deleteCommomPhoto, or saved photos will not be found again.
        String filePath = getReadyDataRootPath(context).concat("/temp/").concat(clientType+"_").concat(order+"_").concat(flag).concat(".jpg");
        result = com.evletix.app.einsu.utils.generic.FileIOUtils.writeFileFromBytesByStream(filePath, bytes);
        LogUtils.i("TTT", LOG_TAG + "saveCommomPhoto--filePath : " + filePath + "---success : " + result);
        return result;
    }

    /**
     * Rebuilds the same temp path as saveCommomPhoto and decodes the file. It returns null when
     * the file is absent or cannot be opened, and the stream is closed in the finally block either
     * way.
     */
    public static Bitmap getCommomPhoto(Context context, int clientType, String order,boolean isFirstPage) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        String flag="back";
        if(isFirstPage){
            flag="front";
        }
        String filePath = getReadyDataRootPath(context).concat("/temp/").concat(clientType+"_").concat(order+"_").concat(flag).concat(".jpg");
        File dataFile = new File(filePath);
        LogUtils.i("TTT", LOG_TAG + "getCommomPhoto--filePath : " + filePath + "---exists : " + dataFile.exists());
        if (dataFile.exists()) {
            try {
                fis = new FileInputStream(dataFile);
                bitmap = ConvertUtils.InputStream2Bitmap(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                FileIOUtils.closeIO(fis);
            }
        }
        return bitmap;
    }

    /**
     * Removes only the two temp files of one client type and order. Every other temp file stays.
     */
    public static void deleteCommomPhoto(Context context, int clientType, String order) {
        String path = getReadyDataRootPath(context).concat("/temp/");
        File folderFile = new File(path);
        if (folderFile.exists() && folderFile.isDirectory()) {
            File[] listFiles = folderFile.listFiles();
            for (File file : listFiles) {
                // The front and back files are both named clientType_order_side.jpg, so one call
                // removes both sides.
                if (file.isFile() && (file.getName().equals(clientType + "_" + order + "_front.jpg")
                        || file.getName().equals(clientType + "_" + order + "_back.jpg"))) {
                    boolean delete = file.delete();
                    LogUtils.i("TTT", LOG_TAG + "deleteCommomPhoto--filePath : " + file.getPath() + "---delete : " + delete);
                }
            }
        }
    }

    /**
     * Clears every regular file in tp_readydata/temp, whatever its client type or order.
     * Subfolders are skipped, and the folder itself stays.
     */
    public static void deleteAllCommomPhoto(Context context) {
        String path = getReadyDataRootPath(context).concat("/temp/");
        File folderFile = new File(path);
        if (folderFile.exists() && folderFile.isDirectory()) {
            File[] listFiles = folderFile.listFiles();
            for (File file : listFiles) {
                if (file.isFile()) {
                    boolean delete = file.delete();
                    LogUtils.i("TTT", LOG_TAG + "deleteAllCommomPhoto--filePath : " + file.getPath() + "---delete : " + delete);
                }
            }
        }
    }

    /**
     * Takes an arbitrary path rather than building one. It reads the whole file into memory, then
     * decodes the bytes into a bitmap, and returns null only when the file does not exist.
     */
    public static Bitmap getCardData(String filePath) {
        Bitmap bitmap = null;
        File dataFile = new File(filePath);
        boolean exist = dataFile.exists();
        LogUtils.i("TTT", LOG_TAG + "getReadyData--filePath : " + dataFile.getAbsolutePath() + "---exist : " + exist);
        if (!exist) {
            return null;
        }
        FileInputStream fis = null;
        byte[] returnData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(dataFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            // Reads in 1 KB chunks until read returns -1, so files of any size are copied whole
            // into baos.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            returnData = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bitmap =  NBSBitmapFactoryInstrumentation.decodeByteArray(returnData, 0, returnData.length);
        return bitmap;
    }
    /**
     * Reads the raw bytes stored under tp_readydata/<applyId>/ for one person, data type and ID
     * number. It returns null when any object argument is null, when applyId or idNum is blank
     * after trimming, or when the file does not exist.
     */
    public static byte[] getReadyData(Context context, String applyId, PersonType personType, ReadyDataType readyDataType, String idNum) {
        byte[] returnData = null;
        if (context == null || personType == null || readyDataType == null || StringUtils.isTrimEmpty(applyId) || StringUtils.isTrimEmpty(idNum)) {
            LogUtils.i("TTT", "传入参数为null");
            return null;
        }

        // Unlike saveReadyData, this does not create the applyId folder; a missing folder just
        // means the file check below fails.
        File applyIdDirFile = new File(getReadyDataRootPath(context) + "/" + applyId);
        String filePath = assembleFilePath(applyIdDirFile.getAbsolutePath(), personType, readyDataType, idNum);


        File dataFile = new File(filePath);
        boolean exist = dataFile.exists();
        LogUtils.i("TTT", "filePath : " + dataFile.getAbsolutePath() + "---exist : " + exist);
        if (!exist) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(dataFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            // Stays null if reading throws, so a read error is also reported to the caller as
            // null.
            returnData = baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnData;
    }

    /**
     * Thin wrapper over getReadyData that decodes the bytes. It returns null for missing data and
     * for an empty file, since decodeByteArray is skipped when the length is 0.
     */
    public static Bitmap getReadyDataBitmap(Context context, String applyId, PersonType personType, ReadyDataType readyDataType, String idNum) {
        Bitmap bm = null;
        byte[] readyData = getReadyData(context, applyId, personType, readyDataType, idNum);
        if (readyData != null && readyData.length > 0) {
            bm = NBSBitmapFactoryInstrumentation.decodeByteArray(readyData, 0, readyData.length);
        }
        return bm;
    }

    /**
     * Writes raw bytes to tp_readydata/<applyId>/<person>_<type>_<idNum>.jpg, creating the applyId
     * folder if needed. FileOutputStream truncates, so an existing file is fully replaced. It
     * returns false on bad arguments, a folder that cannot be created, or an IOException.
     */
    public static boolean saveReadyData(byte[] data, Context context, String applyId, PersonType personType, ReadyDataType readyDataType, String idNum) {
        if (data == null || context == null || personType == null || readyDataType == null || StringUtils.isTrimEmpty(applyId) || StringUtils.isTrimEmpty(idNum)) {
            LogUtils.i("TTT", "传入参数为null");
            return false;
        }
        String tpReadyDataRootPath = getReadyDataRootPath(context);
        if (tpReadyDataRootPath == null) {
            LogUtils.i("TTT", "没有外部储存,无法储存应备资料!");
            return false;
        }
        File applyIdDirFile = new File(tpReadyDataRootPath + "/" + applyId);
        if (!applyIdDirFile.exists()) {
            boolean mkdirs = applyIdDirFile.mkdirs();
            if (!mkdirs) {
                LogUtils.i("TTT", "创建ApplyId文件夹失败!");
                return false;
            }
        }
        String filePath = assembleFilePath(applyIdDirFile.getAbsolutePath(), personType, readyDataType, idNum);
        File dataFile = new File(filePath);
        FileOutputStream fos;
        try {
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }

            fos = new FileOutputStream(dataFile);
            fos.write(data);
            LogUtils.i("TTT", "saveReadyData Succ!--filePath : " + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Compresses a non-null bitmap to JPEG and saves it through the byte[] overload. The boolean
     * result is dropped, so callers of this overload get no success signal; a null bitmap does
     * nothing.
     */
    public static void saveReadyData(Bitmap bitmap, Context context, String applyId, PersonType personType, ReadyDataType readyDataType, String idNum) {
        if (bitmap != null) {
            byte[] data = Bitmap2Bytes(bitmap);
            saveReadyData(data, context, applyId, personType, readyDataType, idNum);
        }
    }

    /**
     * 根据证件类型id、人类型（被保险人或投保人）和批核号删除正面照和反面照
     */
    public static void deletePhoto(Context context, String applyId, PersonType personType, Integer idType, String idNum) {
        // An empty ID number returns at once, because no stored file name could match it.
        if (android.text.TextUtils.isEmpty(idNum)) {
            return;
        }
        String filesDir = context.getFilesDir().getAbsolutePath();
        String personTypeText = personType.getText();
        // ID types that idTypeToReadDataType does not map give no file names to delete, so the
        // method stops here.
        if (idTypeToReadDataType(idType, true) == null) {
            return;
        }
        String readDateTypeText1 = idTypeToReadDataType(idType, true).getText();
        String readDateTypeText2 = idTypeToReadDataType(idType, false).getText();
        // Builds the same names that assembleFilePath would produce for the front and back sides,
        // so both sides of one document are deleted together.
        String text1 = personTypeText.concat("_").concat(readDateTypeText1).concat("_").concat(idNum).concat(".jpg");
        String text2 = personTypeText.concat("_").concat(readDateTypeText2).concat("_").concat(idNum).concat(".jpg");
        // Uses tp_readydata directly instead of getReadyDataRootPath, so a missing root folder is
        // not created here; the method just does nothing.
        File file = new File(filesDir + "/tp_readydata");
        if (file.exists()) {
            File applyIdFile = new File(file.getAbsolutePath() + "/" + applyId);
            if (applyIdFile.exists()) {
                File[] listFiles = applyIdFile.listFiles();
                for (File file1 : listFiles) {
                    String name = file1.getName();
                    if (name.equals(text1) || name.equals(text2)) {
                        boolean delete = file1.delete();
                        LogUtils.i("TTT", LOG_TAG + "deletePhoto--filePath : " + file1.getPath() + "---delete : " + delete);
                    }
                }
            }
        }
    }

    /**
     * Deletes one stored file, chosen by the same path rule as saveReadyData. A missing file is
     * ignored and the delete result is not returned.
     */
    public static void detePhoto(Context context, String applyId, PersonType personType, ReadyDataType readyDataType, String idNum) {
        File applyIdDirFile = new File(getReadyDataRootPath(context) + "/" + applyId);
        String filePath = assembleFilePath(applyIdDirFile.getAbsolutePath(), personType, readyDataType, idNum);
        File dataFile = new File(filePath);
        if (dataFile.exists()) {
            dataFile.delete();
        }
    }

    /**
     * Deletes any file by its full path. Null or empty paths and missing files are ignored.
     */
    public static void detePhotoByPath(String photoPath) {
        if (android.text.TextUtils.isEmpty(photoPath)) {
            return;
        }
        File file = new File(photoPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The long applyId is turned into text by string concatenation, so 42 points at
     * tp_readydata/42, the same folder a String applyId of "42" uses. The folder is handed to
     * FileUtils.deleteFilesInDir and its result is returned.
     */
    public static boolean deleteReadyDataByApplyId(Context context, long applyId) {
        String tpReadyDataRootPath = getReadyDataRootPath(context);
        File file = new File(tpReadyDataRootPath + "/" + applyId);
        boolean deleteSucc = com.evletix.app.einsu.utils.generic.FileUtils.deleteFilesInDir(file);
        LogUtils.i("TTT", "deleteSucc: " + deleteSucc + "---" + file.getAbsolutePath());

        return deleteSucc;

    }

    /**
     * Convert Bitmap to byte
     *
     * @param bm
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail the JPEG format allows, but every save is still a JPEG
        // re-encode. This is why the stored files carry a .jpg suffix.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Convert byte to Bitmap
     *
     * @param b
     * @return
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        // An empty array gives null instead of a decode attempt.
        return b.length != 0 ? NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length) : null;
    }

    /**
     * 组装文件路径
     *
     * @return
     */
    private static String assembleFilePath(String applyIdDir, PersonType personType, ReadyDataType readyDataType, String idNum) {
        // For example, folder ".../tp_readydata/A1", APPLICANT, ID_CARD_FRONT and idNum "123" give
        // ".../tp_readydata/A1/applicant_idcardfront_123.jpg". Changing this format orphans files
        // written under the old one.
        StringBuilder sb = new StringBuilder(applyIdDir);
        sb.append("/").append(personType.getText()).append("_").append(readyDataType.getText()).append("_").append(idNum).append(".jpg");
        return sb.toString();
    }

    /**
     * 获取应备资料存放的根路径
     *
     * @param context 上下文对象
     * @return 应备资料存放的根路径
     */
    private static String getReadyDataRootPath(Context context) {
        // Every ready-data path hangs off context.getFilesDir(), so the files are private to the
        // app and are removed when the app is uninstalled.
        File filesDir = context.getFilesDir();
        String tpReadyDataRootPath = filesDir.getAbsolutePath();
        File tpReadyDataRootDir = new File(tpReadyDataRootPath + "/tp_readydata");
        // Creates the root on demand so later folder and file creation has a parent; the mkdirs
        // result is not checked.
        if (!tpReadyDataRootDir.exists()) {
            tpReadyDataRootDir.mkdirs();
        }
        return tpReadyDataRootDir.getAbsolutePath();
    }

    /**
     * Maps idType and side to a ReadyDataType, then saves as saveReadyData does. An unmapped or
     * null idType logs and returns false without writing.
     */
    public static boolean savePapersReadyData(byte[] data, Context context, String applyId, PersonType personType, Integer idType, boolean isFrontImg, String idNum) {
        ReadyDataType readyDataType = idTypeToReadDataType(idType, isFrontImg);
        if (readyDataType != null) {
            return saveReadyData(data, context, applyId, personType, readyDataType, idNum);
        } else {
            LogUtils.i("TTT", "dataType is null");
        }
        return false;
    }

    /**
     * Compresses the bitmap to JPEG first, then goes through savePapersReadyData.
     */
    public static boolean savePapersReadyDataBitmap(Bitmap bm, Context context, String applyId, PersonType personType, Integer idType, boolean isFrontImg, String idNum) {
        byte[] data = Bitmap2Bytes(bm);
        return savePapersReadyData(data, context, applyId, personType, idType, isFrontImg, idNum);
    }

    /**
     * Read counterpart of savePapersReadyData. It returns null for an unmapped idType as well as
     * for missing data.
     */
    public static byte[] getPapersReadyData(Context context, String applyId, PersonType personType, Integer idType, boolean isFrontImg, String idNum) {
        ReadyDataType readyDataType = idTypeToReadDataType(idType, isFrontImg);
        if (readyDataType != null) {
            return getReadyData(context, applyId, personType, readyDataType, idNum);
        } else {
            LogUtils.i("TTT", "dataType is null");
        }
        return null;

    }

    /**
     * Decodes the bytes from getPapersReadyData. Null or empty data gives a null bitmap.
     */
    public static Bitmap getPapersReadyDataBitmap(Context context, String applyId, PersonType personType, Integer idType, boolean isFrontImg, String idNum) {
        byte[] readyData = getPapersReadyData(context, applyId, personType, idType, isFrontImg, idNum);
        Bitmap bm = null;
        if (readyData != null && readyData.length > 0) {
            bm = NBSBitmapFactoryInstrumentation.decodeByteArray(readyData, 0, readyData.length);
        }
        return bm;
    }

    /**
     * Only tests for the file on disk and does not open or decode it. It builds the path the same
     * way as getReadyData but skips that method's argument checks.
     */
    public static boolean checkReadyDataExist(Context context, String applyId, PersonType personType, ReadyDataType readyDataType, String idNum) {
        File applyIdDirFile = new File(getReadyDataRootPath(context) + "/" + applyId);
        String filePath = assembleFilePath(applyIdDirFile.getAbsolutePath(), personType, readyDataType, idNum);

        File dataFile = new File(filePath);
        boolean exist = dataFile.exists();
        return exist;
    }

    /**
     * Each mapped ID type code has a pair of data types, and isFrontImg picks the first or second.
     * For example, 3 with isFrontImg false gives PASSPORT_TWO. Codes not listed, and null, give
     * null. The bank card, confirm book and medical insure book types can never come out of this
     * mapping.
     */
    public static ReadyDataType idTypeToReadDataType(Integer idType, boolean isFrontImg) {
        if (idType == null) {
            return null;
        }
        ReadyDataType readyDataType = null;
        switch (idType) {
            case 1:
                readyDataType = isFrontImg ? ReadyDataType.ID_CARD_FRONT : ReadyDataType.ID_CARD_BACK;
                break;
            case 12:
                readyDataType = isFrontImg ? ReadyDataType.RESIDENCE_BOOKLET_ONE : ReadyDataType.RESIDENCE_BOOKLET_TWO;
                break;
            case 4:
                readyDataType = isFrontImg ? ReadyDataType.BIRTH_CARD_ONE : ReadyDataType.BIRTH_CARD_TWO;
                break;
            case 9:
                readyDataType = isFrontImg ? ReadyDataType.OTHER_CARD_ONE : ReadyDataType.OTHER_CARD_TWO;
                break;
            case 3:
                readyDataType = isFrontImg ? ReadyDataType.PASSPORT_ONE : ReadyDataType.PASSPORT_TWO;
                break;
            case 2:
                readyDataType = isFrontImg ? ReadyDataType.SOLDIER_CARD_ONE : ReadyDataType.SOLDIER_CARD_TWO;
                break;
            case 61:
                readyDataType = isFrontImg ? ReadyDataType.REGISTER_CARD_ONE : ReadyDataType.REGISTER_CARD_TWO;
                break;
            case 16:
                readyDataType = isFrontImg ? ReadyDataType.SP_AREA_CARD_ID_ONE : ReadyDataType.SP_AREA_CARD_ID_TWO;
                break;
            case 6:
                readyDataType = isFrontImg ? ReadyDataType.SP_AREA_CARD_ONE : ReadyDataType.SP_AREA_CARD_TWO;
                break;
            default:
                break;
        }
        return readyDataType;
    }

    /*----------------------------------应备资料修改记录-------------------------------------*/
    public static class ReadyDataModifyRecord implements Serializable {
        public long applyId;
        public HashSet<String> records = new HashSet<String>();
    }

    // changeToModified 为true,则增加一条修改记录;changeToModified 为false,则移除一条修改记录
    public synchronized static boolean changeOneItemModifyRecord(Context context, ReadyDataType dt, boolean changeToModified, long applyId, long flag) {
        String assembleModiRecordName;
        ReadyDataModifyRecord rdmr = readModifyRecordObject(context, applyId);
        if (rdmr == null) {
            rdmr = new ReadyDataModifyRecord();
            rdmr.applyId = applyId;
        }
        assembleModiRecordName = assembleModiRecordName(dt, flag);
        if (changeToModified) {
            rdmr.records.add(assembleModiRecordName);
        } else {
            rdmr.records.remove(assembleModiRecordName);
        }
        LogUtils.i("TTT", assembleModiRecordName + "--changeToModified: " + changeToModified);
        return writeModifyRecordObject(context, applyId, rdmr);
    }

    /**
     * Reports whether the name for dt and flag is in the stored set. A missing or unreadable
     * record file reads as not modified. This reader does not take the class lock.
     */
    public static boolean readOneItemModifyRecord(Context context, ReadyDataType dt, long applyId, long flag) {
        String assembleModiRecordName = assembleModiRecordName(dt, flag);
        ReadyDataModifyRecord rdmr = readModifyRecordObject(context, applyId);
        boolean isModified = false;
        if (rdmr != null) {
            isModified = rdmr.records.contains(assembleModiRecordName);
        }
        LogUtils.i("TTT", assembleModiRecordName + "--isModified: " + isModified);
        return isModified;
    }

    /**
     * The two confirm book types and the two medical insure book types ignore flag and always end
     * in "_0", so each of them has one marker for the whole application. For example,
     * CONFIRM_BOOK_ONE with flag 5 gives "confirmbookone_0", while ID_CARD_FRONT with flag 5 gives
     * "idcardfront_5".
     */
    public static String assembleModiRecordName(ReadyDataType dt, long flag) {
        String assembleModiRecordName;
        switch (dt) {
            case CONFIRM_BOOK_ONE:
            case CONFIRM_BOOK_TWO:
            case MEDICAL_INSURE_BOOK_ONE:
            case MEDICAL_INSURE_BOOK_TWO:
                assembleModiRecordName = dt.getText() + "_" + 0;
                break;
            default:
                assembleModiRecordName = dt.getText() + "_" + flag;
                break;
        }
        return assembleModiRecordName;
    }

    /**
     * Replaces the record file with one serialized ReadyDataModifyRecord and returns false on any
     * exception. The object stream is closed before the file stream so buffered object data is
     * flushed first.
     */
    private static boolean writeModifyRecordObject(Context context, long applyId, ReadyDataModifyRecord rdmr) {
        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;
        try {
            String assembleModifyRecordPath = assembleModifyRecordPath(context, applyId);
            File file = new File(assembleModifyRecordPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOut = new FileOutputStream(file);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(rdmr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (objectOut != null) {
                    objectOut.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Deserializes the record for applyId. A missing file, or any exception while opening or
     * reading, gives null, and callers treat null as an empty record.
     */
    public static ReadyDataModifyRecord readModifyRecordObject(Context context, long applyId) {
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        ReadyDataModifyRecord rdmr = null;
        String assembleModifyRecordPath = assembleModifyRecordPath(context, applyId);
        File file = new File(assembleModifyRecordPath);
        if (file.exists()) {
            try {
                fileIn = new FileInputStream(file);
                objectIn = new ObjectInputStream(fileIn);
                rdmr = (ReadyDataModifyRecord) objectIn.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (objectIn != null) {
                        objectIn.close();
                    }
                    if (fileIn != null) {
                        fileIn.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rdmr;
    }

    /**
     * For example, applyId 42 maps to <filesDir>/ready_data_modify_record/record_42. mkdir makes
     * only one level, which works because getFilesDir is the parent.
     */
    private static String assembleModifyRecordPath(Context context, long applyId) {
        String filesDirAbsolutePath = context.getFilesDir().getAbsolutePath();

        File dirFile = new File(filesDirAbsolutePath + "/ready_data_modify_record");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String assembleModifyRecordPath = dirFile.getAbsolutePath() + "/record_" + applyId;
        return assembleModifyRecordPath;
    }


    // 以下为应备资料保存和读取的Enum
    public static enum PersonType {
        /**
         * The text of each constant is the person part of stored file names. Renaming a text makes
         * files saved under the old name unreachable.
         */
        APPLICANT("applicant"), INSURE("insure"), BENI("beni"), PAY("pay"), RECEIVE("receive"), FRISTPAY("fristpay"), PROBLEMPAY("problempay");
        PersonType(String persontype) {
            text = persontype;
        }

        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * The text of each constant is the data-type part of stored file names and the prefix of
     * modify-record names. Changing a text hides files and markers written under the old text.
     */
    public static enum ReadyDataType {
        ID_CARD_FRONT("idcardfront"), ID_CARD_BACK("idcardback"), SOLDIER_CARD_ONE("soldierone"), SOLDIER_CARD_TWO("soldiertwo"),
        PASSPORT_ONE("passportone"), PASSPORT_TWO("passporttwo"),
        BIRTH_CARD_ONE("birthcardone"), BIRTH_CARD_TWO("birthcardtwo"),
        SP_AREA_CARD_ONE("spareacardone"), SP_AREA_CARD_TWO("spareacardtwo"),
        OTHER_CARD_ONE("othercardone"), OTHER_CARD_TWO("othercardtwo"),
        RESIDENCE_BOOKLET_ONE("residencebookletone"), RESIDENCE_BOOKLET_TWO("residencebooklettwo"),
        SP_AREA_CARD_ID_ONE("spareacardidone"), SP_AREA_CARD_ID_TWO("spareacardidtwo"),
        REGISTER_CARD_ONE("registercardone"), REGISTER_CARD_TWO("registercardtwo"),
        BANK_CARD_FRONT("bankcardfront"), BANK_CARD_BACK("bankcardback"),
        CONFIRM_BOOK_ONE("confirmbookone"), CONFIRM_BOOK_TWO("confirmbooktwo"),
        MEDICAL_INSURE_BOOK_ONE("medicalInsureBookOne"), MEDICAL_INSURE_BOOK_TWO("medicalInsureBookTwo");


        private String text;

        ReadyDataType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
