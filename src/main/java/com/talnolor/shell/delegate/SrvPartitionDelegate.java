/*
 * Has no members; SelritraAPI stores one through setSrvPartitionDelegate.
 */
package com.talnolor.shell.delegate;

public class SrvPartitionDelegate {
}
