package com.solmetor.lib.proxy.common;

public final class R {
	private R() { }

	public static final class id {
		private id() { }
		
		public static int stateMarker = 2131298963;
	}
	
	public static final class layout {
		private layout() { }
		
		public static int item_listitem_leclerc = 2131493154;
	}
}
