/*
 * Enumerates user gender values: unknown, male and female.
 */
package com.fendedex.sdk.util;

//定义用户的性别类型
public enum Gender {
	UNKNOWN,
	MALE,
	FEMALE
}
