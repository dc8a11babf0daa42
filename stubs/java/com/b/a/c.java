// SKELETON: replace
package com.b.a;
public class c extends Exception {
}
