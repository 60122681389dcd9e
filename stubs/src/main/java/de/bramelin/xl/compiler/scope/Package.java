// Stand-in for the XL compiler's de.bramelin.xl.compiler.scope.Package: a package being compiled.
package de.bramelin.xl.compiler.scope;

public class Package
{
}
