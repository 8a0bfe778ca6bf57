/*
 * Checks password strength with one anchored regular expression built from string fragments, and
 * flags passwords made only of digits. Each fragment is a group of lookaheads that requires
 * characters from two or three of four classes: digits, uppercase letters, lowercase letters and a
 * listed symbol set.
 */
package com.prirator.android.mt.parent.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtils {
	public static String HEAD = "^(";
	public static String N_U = "((?=.*[0-9])(?=.*[A-Z]))";
	public static String N_D = "((?=.*[0-9])(?=.*[a-z]))";
	public static String N_S = "((?=.*[0-9])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String N_U_D = "((?=.*[0-9])(?=.*[A-Z])(?=.*[a-z]))";
	public static String N_U_S = "((?=.*[0-9])(?=.*[A-Z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String N_U_D_S = "((?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String N_D_S = "((?=.*[0-9])(?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String U_D = "((?=.*[A-Z])(?=.*[a-z]))";
	public static String U_S = "((?=.*[A-Z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String U_D_S = "((?=.*[A-Z])(?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String D_S = "((?=.*[a-z])(?=.*[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"]))";
	public static String TAIL = ")";
	/**
	 * Accepts 6 to 20 characters, all drawn from the symbol set or ASCII letters and digits, with
	 * at least two classes present. Example: abc123 passes, abcdef fails with one class, and Ab1
	 * fails as too short.
	 */
	public static String PASSWORD_PANTER = HEAD + N_U + "|" + N_D + "|" + N_S
			+ "|" + N_U_D + "|" + N_U_S + "|" + N_D_S + "|" + N_U_D_S + "|"
			+ U_D + "|" + U_S + "|" + U_D_S + "|" + D_S + TAIL + "[\\\\_)(#.,?!';…~@/\\-:$+=`^*%&\\[\\]<>{|·¥£€}\"A-Za-z0-9]{6,20}$";
	
	public static String ZN_CODE = "[\u4e00-\u9fa5]";

	public static boolean isPwdConfornRules(String password) {
		boolean isConform = false;
		Pattern pattern = Pattern.compile(PASSWORD_PANTER,Pattern.DOTALL);
		Matcher matcher = pattern.matcher(password);
		if (matcher.find()) {
			isConform = true;
		} else {
			isConform = false;
		}
		return isConform;
	}
	
	public static boolean isUnsafePassword(String oldPassword){
		// Requires a non-null argument; true for a non-empty all-digit string such as 123456.
		return oldPassword.matches("[0-9]+");
	}
	
	
	
	

}
