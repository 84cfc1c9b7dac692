/*
 * Builds the highlighting Tokens for each SQL text category from an IPreferenceStore and keeps
 * them current when preferences change. The constructor runs initialize, which reads a colour and
 * a style per category and wraps them in a TextAttribute with no background. Each Token is then
 * mapped under its colour key and its style key. Scanners such as SQLMultiCommentScanner fetch
 * Tokens with getToken; adaptToPropertyChange later replaces a Token's TextAttribute in place, so
 * those scanners see the new look without fetching again.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.util.Assert;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class SQLPreferenceStore {
  private IPreferenceStore fStore;
  /**
   * Maps each preference key to a Token; one Token can sit under both a colour key and a style
   * key.
   */
  private Map fTokens = new HashMap();
  private String[] fColorPropertyNames;
  private String[] fStylePropertyNames;

  /**
   * Builds the highlighting tokens from the given preference store.
   * 
   * @param store
   */
  public SQLPreferenceStore(IPreferenceStore store) {
    fStore = store;
    initialize();
  }

  private void initialize() {
    // These lists tell adaptToPropertyChange whether a changed key alters the foreground or the
    // style.
    addPropertyName(new String[] {
        "color_default",
        "color_sql_keyword",
        "color_datatype",
        "color_function",
        "color_plsql_keyword",
        "color_string",
        "color_single_comment",
        "color_multi_comment" },

      new String[] {
        "style_default",
        "style_sql_keyword",
        "style_datatype",
        "style_function",
        "style_plsql_keyword",
        "style_string",
        "style_single_comment",
        "style_multi_comment" });

    Assert.isNotNull(fStore);
    // Foreground used when a colour key is unset or cannot be parsed.
    RGB defaultRGB = new RGB(0, 0, 0);

    // Each category Token gets its foreground from the colour key, no background, and the int from
    // its style key, which is 0 when the key has no value.
    Token defaultColor =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_default", defaultRGB),
              null,
              getStyle(fStore, "style_default")));

    Token sqlKeyword =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_sql_keyword", defaultRGB),
              null,
              getStyle(fStore, "style_sql_keyword")));

    Token datatype =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_datatype", defaultRGB),
              null,
              getStyle(fStore, "style_datatype")));
              
    Token function =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_function", defaultRGB),
              null,
              getStyle(fStore, "style_function")));

    Token plSqlKeyword =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_plsql_keyword", defaultRGB),
              null,
              getStyle(fStore, "style_plsql_keyword")));

    Token string =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_string", defaultRGB),
              null,
              getStyle(fStore, "style_string")));

    Token singleComment =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_single_comment", defaultRGB),
              null,
              getStyle(fStore, "style_single_comment")));

    Token multiComment =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_multi_comment", defaultRGB),
              null,
              getStyle(fStore, "style_multi_comment")));

    // Built from the same default keys as defaultColor, but it is a separate Token object.
    Token other =
          new Token(
            new TextAttribute(
              getColor(fStore, "color_default", defaultRGB),
              null,
              getStyle(fStore, "style_default")));

    addToken("color_default", defaultColor);
    addToken("color_sql_keyword", sqlKeyword);
    addToken("color_datatype", datatype);
    addToken("color_function", function);
    addToken("color_string", string);
    addToken("color_single_comment", singleComment);
    addToken("color_multi_comment", multiComment);
    addToken("color_plsql_keyword", plSqlKeyword);
    // Later puts replace earlier ones for the same key, so after these lines color_default maps to
    // defaultColor, while style_default below maps to other. A colour change and a style change
    // for the default category therefore reach two different Token objects.
    addToken("color_default", other);
    addToken("color_default", defaultColor);

    // Mapping each style key to the same Token as its colour key lets adaptToPropertyChange update
    // one Token for either kind of change.
    addToken("style_sql_keyword", sqlKeyword);
    addToken("style_datatype", datatype);
    addToken("style_function", function);
    addToken("style_string", string);
    addToken("style_single_comment", singleComment);
    addToken("style_multi_comment", multiComment);
    addToken("style_plsql_keyword", plSqlKeyword);
    addToken("style_default", other);
  }
  
  private void addPropertyName(String[]colorPropertyNames, String[]stylePropertyNames) {
    fColorPropertyNames = colorPropertyNames;
    fStylePropertyNames = stylePropertyNames;
  }

  /**
   * Add a mapping between a property name and a token
   */
  private void addToken(Object key, Token token) {
    fTokens.put(key, token);

  }

  /**
   * Retrieve the associated token for the provided preference key.
   */
  protected Token getToken(Object key) {
    // Returns null for a key with no Token; callers such as SQLMultiCommentScanner receive the
    // mapped Token object itself.
    return (Token) fTokens.get(key);
  }

  public void adaptToPropertyChange(PropertyChangeEvent event) {
    String name = event.getProperty();
    Token token = getToken(name);
    // Changes to keys with no Token are ignored.
    if (token == null) return;

    TextAttribute att = (TextAttribute) token.getData();
    // A colour change parses the new string value into an RGB and keeps the old background and
    // style; the same Token object receives the new attribute.
    if (isColorProperty(name))
      token.setData(
        new TextAttribute(
          getColor(StringConverter.asRGB((String) event.getNewValue())),
          att.getBackground(),
          att.getStyle()));

    else if (isStyleProperty(name)) {
      // Style values arrive as an Integer and replace only the style.
      int style = ((Integer) event.getNewValue()).intValue();
      token.setData(new TextAttribute(att.getForeground(), att.getBackground(), style));
    }
  }

  protected Color getColor(RGB rgb) {
    // Colours come from the editors plugin's shared colour registry for the given RGB.
    return EditorsPlugin.getDefault().getSharedTextColors().getColor(rgb);
  }

  /**
   * Variant of getColor(preferenceStore, key) taking the default value as RGB
   */
  protected Color getColor(IPreferenceStore preferenceStore, String key, RGB rgb) {
    String rgbS = preferenceStore.getString(key);

    // An empty string gives the passed default, which initialize sets to black; an unparsable
    // string also falls back to that RGB.
    return EditorsPlugin.getDefault().getSharedTextColors().getColor(
      (rgbS.length() > 0) ? StringConverter.asRGB(rgbS, rgb) : rgb);
  }

  protected int getStyle(IPreferenceStore preferenceStore, String key) {
    // IPreferenceStore returns 0 for a key with no value.
    return preferenceStore.getInt(key);
  }

  protected boolean isColorProperty(String name) {
    if (fColorPropertyNames == null) return false;
    // Linear scan over the colour names; a null list means no match.
    for (int i = 0; i < fColorPropertyNames.length; i++) {
      if (fColorPropertyNames[i].equals(name))
        return true;
    }
    return false;
  }

  protected boolean isStyleProperty(String name) {
    if (fStylePropertyNames == null) return false;
    for (int i = 0; i < fStylePropertyNames.length; i++) {
      if (fStylePropertyNames[i].equals(name))
        return true;
    }
    return false;
  }

}
