// Stand-in for MaterialStyledDialogs' Style enum (obfuscated b_2).
package com.c.a.a.a;

public enum b_2 {
	HEADER_WITH_TITLE
}
