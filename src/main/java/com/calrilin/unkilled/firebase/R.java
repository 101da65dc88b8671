package com.calrilin.unkilled.firebase;

/** aapt-generated resources map. */
public final class R
{
	private R()
	{
	}

	public static final class string
	{
		private string()
		{
		}

		public static final int default_web_client_id = 0x7f0c004f;
		public static final int firebase_database_url = 0x7f0c0054;
		public static final int gcm_defaultSenderId = 0x7f0c0056;
		public static final int google_api_key = 0x7f0c0057;
		public static final int google_app_id = 0x7f0c0058;
		public static final int google_crash_reporting_api_key = 0x7f0c0059;
		public static final int google_storage_bucket = 0x7f0c005a;
		public static final int project_id = 0x7f0c0066;
	}
}
