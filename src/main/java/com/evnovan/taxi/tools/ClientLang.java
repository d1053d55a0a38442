/*
 * Maps the default locale's language to "zh" or "en"; the static choice is shared by all
 * instances.
 */
package com.evnovan.taxi.tools;

import java.util.Locale;

public class ClientLang {
	private static String _lang = "en";
	String systemLang = Locale.getDefault().getLanguage();
	
	public ClientLang(){
		if (systemLang.equals("zh")) {
			_lang = "zh";
		}
		else _lang = "en";
	}

	public String getLang(){
		return _lang;			
	}
}
