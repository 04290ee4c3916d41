package belsaria.sender.freesmsmainapp.data;

/**
 * What one send gave: the text to show, whether it went through (null when unknown) and whether
 * it failed on an exception, which ASender.sendSMS retries once.
 */
public class SendExecutionResult {

	private String message;
	/**
	 * Success starts as false, not null, so a result whose success is never set reads as failed.
	 */
	private Boolean isSuccessfully = false;
	private boolean isExceptional = false;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Boolean getIsSuccessfully() {
		return isSuccessfully;
	}

	public void setIsSuccessfully(Boolean isSuccessfully) {
		this.isSuccessfully = isSuccessfully;
	}

	public boolean getIsExceptional() {
		return isExceptional;
	}

	public void setIsExceptional(boolean isExceptional) {
		this.isExceptional = isExceptional;
	}
}
