package com.zendavel.TransferHttpServer.Common;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * A single byte range from an HTTP Range header. -1 in either position means that end was not
 * given.
 */
public class HttpRange {

	public static final long INVALID_RANGE_VALUE = -1;

	public long mFirstBytePos = -1;
	public long mLastBytePos = -1;

	public HttpRange() {
		this.mFirstBytePos = -1;
		this.mLastBytePos = -1;
	}

	public HttpRange(long firstBytePos, long lastBytePos) {
		this.mFirstBytePos = firstBytePos;
		this.mLastBytePos = lastBytePos;
	}

	/**
	 * Reads only the first Range header found. It never returns null: a null request, a value
	 * without "bytes=", or an unparsable number all give a range with both ends -1.
	 */
	public static HttpRange getHttpRequestRange(HttpRequest request) {
		long rangeFirstBytePos = -1;
		long rangeLastBytePos = -1;

		HttpRange httpRange = new HttpRange();

		if (request == null) {
			return httpRange;
		}

		Header header;
		Header[] headers = request.getAllHeaders();

		for (Header h : headers) {
			header = h;

			if (header.getName().equalsIgnoreCase("Range")) {
				// bytes=0-9
				// bytes=-2

				String value = header.getValue();

				int startPos = -1;
				int len = "bytes=".length();
				if ((startPos = value.indexOf("bytes=")) == -1) {
					return httpRange;
				}

				String rangeValue = value.substring(startPos + len);

				// "0-9" splits to {"0","9"}. "-2" splits to {"","2"}, so only the last position is
				// set. "5-" splits to {"5"}, because split drops the trailing empty string, so the
				// last position stays -1.
				String[] range = rangeValue.split("-");

				try {
					if (range.length > 0) {
						rangeFirstBytePos = (range[0] == null || range[0].length() == 0) ? -1
								: Long.parseLong(range[0].trim());

						CommFunc.log("Http Request Range: rangeFirstBytePos="
								+ rangeFirstBytePos);
					}

					if (range.length > 1) {
						rangeLastBytePos = (range[1] == null || range[1].length() == 0) ? -1
								: Long.parseLong(range[1].trim());

						CommFunc.log("Http Request Range: rangeLastBytePos="
								+ rangeLastBytePos);
					}
				} catch (NumberFormatException e) {
					return httpRange;
				}

				// Negative numbers never reach here, since "-" is the split character. This only
				// checks that no value went below the -1 sentinel.
				if (rangeFirstBytePos < -1 || rangeLastBytePos < -1) {
					return httpRange;
				}

				break;
			}
		}

		httpRange.mFirstBytePos = rangeFirstBytePos;
		httpRange.mLastBytePos = rangeLastBytePos;

		return httpRange;
	}

	/**
	 * Rejects a reversed range, or any end at or past fileSize. With fileSize 10, "0-9" is valid
	 * and "0-10" is not.
	 */
	public boolean isValid(long fileSize) {

		// error case
		// bytes=2-1
		// bytes=0-3/2
		// bytes=2-3/2

		if (this.mFirstBytePos != -1 && this.mLastBytePos != -1
				&& this.mFirstBytePos > this.mLastBytePos) {
			return false;
		}

		if (this.mFirstBytePos >= fileSize || this.mLastBytePos >= fileSize) {
			return false;
		}

		return true;
	}

	/**
	 * A range exists when either end was given.
	 */
	public boolean isExisting() {
		if ((this.mFirstBytePos != -1) || (this.mLastBytePos != -1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With fileSize 100: "5-" gives 95, "0-9" gives 10, and "-2" gives 2, the last two bytes.
	 */
	public long getContentLength(long fileSize) {
		// no range is provided
		if (isExisting() == false) {
			return fileSize;
		}

		// only last address is provided: that many bytes at the end.
		if (this.mFirstBytePos == -1) {
			return this.mLastBytePos;
		}
		// only first address is provided.
		else if (this.mLastBytePos == -1) {
			return fileSize - this.mFirstBytePos;
		}
		// first and last address are provided.
		else {
			return this.mLastBytePos - this.mFirstBytePos + 1;
		}
	}

	/**
	 * Builds the Content-Range value, for example "bytes 5-99/100" for "5-" with fileSize 100.
	 * Returns null when no range was given.
	 */
	public String getContentRange(long fileSize) {

		// no range is provided
		if (isExisting() == false) {
			return null;
		}

		// only last address is provided.
		if (this.mFirstBytePos == -1) {
			return ("bytes " + String.valueOf(fileSize - this.mLastBytePos) + "-"
					+ String.valueOf(fileSize - 1) + "/" + String.valueOf(fileSize));
		}
		// only first address is provided.
		else if (this.mLastBytePos == -1) {
			return ("bytes " + String.valueOf(this.mFirstBytePos) + "-"
					+ String.valueOf(fileSize - 1) + "/" + String
						.valueOf(fileSize));
		}
		// first and last address are provided.
		else {
			return ("bytes " + String.valueOf(this.mFirstBytePos) + "-"
					+ String.valueOf(this.mLastBytePos) + "/" + String
						.valueOf(fileSize));
		}
	}

	/**
	 * Returns 0 when no range was given; in the last-only case, where the last bytes start.
	 */
	public long getFistBytePos(long fileSize) {
		// no range is provided
		if (isExisting() == false) {
			return 0;
		}

		if (this.mFirstBytePos != -1) {
			return this.mFirstBytePos;
		} else {
			return fileSize - this.mLastBytePos;
		}
	}

}
