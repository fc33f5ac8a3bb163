/*
 * Enum with two constants for multi-select and single-select display.
 */
package fentario.mchatcore.uinew;

enum SelectDisplayMode
{
    EShowMulitySelect,
    EShowSingleSelect;
}
