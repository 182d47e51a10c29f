/*
 * Signals that an upload is larger than the quota. The sizes passed in are not kept, and the
 * no-argument form passes 0 and 0.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

/**
 * 欲上傳檔案大小超過Quota Size
 *
 */
public class UploadExceedQuotaException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public UploadExceedQuotaException(
			long $objSize, long $maxFileSize){
	}
	
	public UploadExceedQuotaException(){
		this(0,0);
	}
	
}
