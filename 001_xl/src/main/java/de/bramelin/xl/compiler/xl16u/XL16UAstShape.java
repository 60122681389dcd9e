/*
 * Null-safe helpers over ANTLR AST nodes; childCount follows the first-child then next-sibling
 * links and gives 0 for a null node or a leaf.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

final class XL16UAstShape {
    private XL16UAstShape() {
    }

    static AST firstChild(AST ast) {
        return ast == null ? null : ast.getFirstChild();
    }

    static int childCount(AST ast) {
        int count = 0;
        for (AST child = firstChild(ast); child != null; child = child.getNextSibling()) {
            count++;
        }
        return count;
    }
}
