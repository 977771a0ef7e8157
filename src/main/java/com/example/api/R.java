package com.example.api;

public final class R {
	    public static final class dimen {
	        public static final int activity_horizontal_margin=0x7f07004b;
	        public static final int activity_vertical_margin=0x7f07004c;
	    }

	    public static final class string {
	        public static final int app_name=0x7f100026;
	    }

	}
