/*
 * Names the inline text styles as plain enum constants.
 */
package com.vellefen.weiconotepro.editor;

public enum StyleType {
    color,
    bold,
    italic,
    strike
}
