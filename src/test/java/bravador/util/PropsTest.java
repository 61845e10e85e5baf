/*
 * Tests Props on its own and as the option holder for HTMLTagDefinition. Without a tokenType, the
 * raw tokenizer StringBuffers come back. Colon keys reach into nested Props. Listeners hear of
 * each change at once or, while notification is suspended, as one batch at resumeNotify.
 */
package bravador.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import bravador.net.html.HTMLTag;
import bravador.net.html.HTMLTagDefinition;

public class PropsTest {
	@Test
	public void tokenTypeDecidesWhatApplyDefinitionGives() {
		Props p = new Props();
		p.setProperty("noErrors", "");
		// With no tokenType set, the result holds the tokenizer's StringBuffers, each printing as
		// its ID and text.
		Vector raw = HTMLTagDefinition.applyDefinition("<b>x</b>", null, p);
		assertEquals("{9}<", raw.elementAt(0).toString());
		assertTrue(raw.elementAt(0) instanceof StringBuffer);

		p.setProperty("tokenType", "HTMLTAG");
		Vector tags = HTMLTagDefinition.applyDefinition("<b>x</b>", null, p);
		assertEquals(1, tags.size());
		assertEquals("<b>x</b>", ((HTMLTag) tags.elementAt(0)).render());
	}

	@Test
	public void aColonKeyReachesIntoNestedProps() {
		Props outer = new Props();
		Props inner = new Props();
		// inner is stored as a value, so "inner:count" writes into inner itself.
		outer.setProperty("inner", inner);
		outer.setInteger("inner:count", 3);
		assertEquals(3, inner.getInteger("count"));
		assertEquals("3", outer.getString("inner:count"));
		// A missing nested key reads as 0 through the "0" default that number supplies.
		assertEquals(0, outer.getInteger("inner:missing"));
		assertTrue(outer.removeProperty("inner:count"));
		assertEquals(null, inner.getString("count"));
	}

	@Test
	public void listenersAreToldOfChangesButNotWhileSuspended() {
		final Vector told = new Vector();
		Props p = new Props();
		p.addListener(new IPropsChangeListener() {
			public void propsChanged(Props a_PropsChanged, String[] a_Keys) {told.addElement(a_Keys);}
		});
		p.setBoolean("flag", true);
		assertEquals(1, told.size());
		assertArrayEquals(new String[]{"flag"}, (String[]) told.elementAt(0));
		assertTrue(p.getBoolean("flag"));

		p.suspendNotify();
		p.setProperty("a", "1");
		// While suspended, each key is queued once in changedKeys and no listener is called.
		p.setProperty("b", "2");
		assertEquals(1, told.size());
		p.resumeNotify();
		assertEquals(2, told.size());
		// resumeNotify sends both keys in one call, in the order they were set.
		assertArrayEquals(new String[]{"a", "b"}, (String[]) told.elementAt(1));
	}
}
