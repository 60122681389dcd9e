// Stand-in for the XL interpreter state de.bramelin.xl.vmx.VMXState: the state in which expressions are evaluated; the stand-in expressions need none of it.
package de.bramelin.xl.vmx;

public class VMXState
{
}
