/*
 * Checks two separate pieces. ScriptFileVoTreeContentProvider, given a ScriptFileVO for a
 * directory, shows one top item for that directory and lists folders before files below it. Each
 * file links back to that top item as its parent. VariableInfo equality is tested through
 * List.contains, which uses equals, so a repeated host variable is kept only where it first
 * appears.
 */
package com.m.madmin.ui.sqleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.ui.sqleditor.script.ScriptFileVO;
import com.m.madmin.ui.sqleditor.script.ScriptFileVoTreeContentProvider;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The named-script tree the recall and save-as dialogs browse, and the host-variable list of the
 * SQL runner.
 */
class NamedScriptTreeTest {

	@Test
	void scriptTreeShowsRootThenFoldersBeforeFiles(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("b.sql"), "select 1 from dual");
		Files.createDirectory(dir.resolve("zfolder"));
		Files.writeString(dir.resolve("zfolder").resolve("c.sql"), "select 2 from dual");

		ScriptFileVO root = new ScriptFileVO(dir.toFile(), true);
		ScriptFileVoTreeContentProvider provider = new ScriptFileVoTreeContentProvider();
		// getElements gives one item standing for the directory instead of the directory's
		// contents.
		Object[] top = provider.getElements(root);
		assertEquals(1, top.length);
		ScriptFileVO rootFolder = (ScriptFileVO) top[0];
		assertEquals(root.getPath(), rootFolder.getPath());
		assertNotEquals(root, rootFolder, "a tree viewer cannot show its own input as an item");
		assertNull(rootFolder.getParent(), "the root cannot be deleted or renamed");

		// zfolder sorts after b.sql by name but comes first, so folders precede files; c.sql stays
		// inside zfolder, leaving two children.
		Object[] children = provider.getChildren(rootFolder);
		assertEquals(2, children.length);
		ScriptFileVO folder = (ScriptFileVO) children[0];
		ScriptFileVO file = (ScriptFileVO) children[1];
		assertEquals("zfolder", folder.getName());
		assertTrue(provider.hasChildren(folder));
		assertEquals("b.sql", file.getName());
		assertFalse(provider.hasChildren(file));
		// getParent returns the very same top item object, so the tree can walk back up to it.
		assertSame(rootFolder, provider.getParent(file));
		assertEquals(new File(dir.toFile(), "b.sql").getPath(), file.getPath());
	}

	@Test
	void hostVariableRepeatedAcrossStatementsIsListedOnce() {
		List<VariableInfo> all = new ArrayList<VariableInfo>();
		// The first and third entries share name deptno and index 1 but differ in operator.
		for (VariableInfo info : new VariableInfo[] { new VariableInfo("deptno", 1, "="),
				new VariableInfo("ename", 2), new VariableInfo("deptno", 1, "!=") }) {
			// contains calls VariableInfo.equals; it treats the third entry as equal to the first,
			// so the operator plays no part in equality here.
			if (!all.contains(info))
				all.add(info);
		}
		assertEquals(2, all.size());
		// The first entry is the one kept, with operator "=", because later equal entries are
		// skipped.
		assertEquals("=", all.get(0).getOperator());
		assertEquals(2, all.get(1).getIndex());
	}
}
