package com.m.madmin.parser.ast;

/**
 * A single name. toString() gives the name, without the double quotes of a quoted name.
 */
public interface IIdentifier extends IAst {
}
