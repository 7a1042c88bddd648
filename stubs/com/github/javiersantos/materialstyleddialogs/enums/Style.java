// Stand-in for MaterialStyledDialogs' Style enum.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
	HEADER_WITH_TITLE
}
