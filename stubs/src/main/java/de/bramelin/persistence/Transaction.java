// Stand-in for the platform's de.bramelin.persistence.Transaction: the write transaction that graph edits are made in.
package de.bramelin.persistence;

public class Transaction
{
}
