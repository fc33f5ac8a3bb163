/*
 * Two selection purposes: choosing members when creating a group, or adding buddies to an existing
 * one.
 */
package fentario.mchatcore.uinew;

enum GroupMemberSelectMode {
    ESelectForCreateGroup,
    ESelectForGroupAddBuddy,
}
