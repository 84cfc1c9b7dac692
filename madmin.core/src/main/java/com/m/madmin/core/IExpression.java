package com.m.madmin.core;

/**
 * A piece of a where clause; getValue is its SQL text.
 */
public interface IExpression {

	Object getValue();
}
