/**
 * Declares the xl.compiler module: it requires the project's grammar, graph, utilities and xl
 * modules, both ANTLR runtimes, ASM and java.desktop, exports the compiler, parser, expression and
 * pattern packages, and opens two packages for reflection.
 */
module xl.compiler {
  requires grammar;
  requires graph;
  requires utilities;
  requires xl;
  requires xl.core;
  requires xl.vmx;
  requires antlr;
  requires org.antlr.antlr4.runtime;
  requires java.desktop;
  requires org.objectweb.asm;
  exports de.bramelin.xl.compiler;
  exports de.bramelin.xl.compiler.diagnostics;
  exports de.bramelin.xl.compiler.xl16u;
  exports de.bramelin.xl.compiler.xl16u.antlr;
  exports de.bramelin.xl.compiler.xl16u.migration;
  exports de.bramelin.xl.compiler.xl16u.ranges;
  exports de.bramelin.xl.compiler.xl16u.semantics;
  exports de.bramelin.xl.compiler.xl16u.types;
  exports de.bramelin.xl.compiler.xl16u.units;
  exports de.bramelin.xl.compiler.scope;
  exports de.bramelin.xl.parser;
  exports de.bramelin.xl.expr;
  exports de.bramelin.xl.compiler.pattern;
  // Deep reflective access is granted only to the named modules: the compiler package to xl.core
  // and utilities, the expression package to utilities alone.
  opens de.bramelin.xl.compiler to xl.core, utilities;
  opens de.bramelin.xl.expr to utilities;
}
