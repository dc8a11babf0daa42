// Stand-in for the outside SVG reader's parse exception (com.b.a.c).
package com.b.a;

public class c extends Exception {
	public c(Throwable cause) {
		super(cause);
	}
}
