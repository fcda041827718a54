/*
 * Maps short Greek-letter abbreviations, such as "Alp" or "Mu", to the matching lowercase Greek
 * character.
 */
package com.belvidor.astroid.draw;

import java.util.HashMap;
import java.util.Map;

public class GreekSymbols {
	/**
	 * The map is filled by the instance initializer of an anonymous HashMap subclass; the
	 * serialVersionUID is present because HashMap is Serializable.
	 */
	final static Map<String, String> GREEK_SYMBOL = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		    put("Alp", "\u03B1");
		    put("Bet", "\u03B2");
		    put("Gam", "\u03B3");
		    put("Del", "\u03B4");
		    put("Eps", "\u03B5");
		    put("Zet", "\u03B6");
		    put("Eta", "\u03B7");
		    put("The", "\u03B8");
		    put("Iot", "\u03B9");
		    put("Kap", "\u03BA");
		    put("Lam", "\u03BB");
		    put("Mu",  "\u03BC");
		    put("Nu",  "\u03BD");
		    put("Xi",  "\u03BE");
		    put("Omi", "\u03BF");
		    put("Pi",  "\u03C0");
		    put("Rho", "\u03C1");
		    put("Sig", "\u03C3");
		    put("Tau", "\u03C4");
		    put("Ups", "\u03C5");	
		    put("Phi", "\u03C6");
		    put("Chi", "\u03C7");
		    put("Psi", "\u03C8");
		    put("Ome", "\u03C9");
		}
	};
	
	public static String get(String key) {
		// An unknown key is returned unchanged: "Alp" gives α, but "Foo" gives "Foo" and a null
		// key gives null.
		if(GREEK_SYMBOL.get(key) == null)
			return key;
		
		return GREEK_SYMBOL.get(key);
	}
}
