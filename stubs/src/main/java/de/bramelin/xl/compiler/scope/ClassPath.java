// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.ClassPath: where the compiler finds classes; the XL16U code only hands it on.
package de.bramelin.xl.compiler.scope;

public class ClassPath
{
}
