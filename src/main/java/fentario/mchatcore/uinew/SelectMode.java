/*
 * The two contact list views of the broadcast screen; the click and focus listeners switch to the
 * single-select one.
 */
package fentario.mchatcore.uinew;

enum SelectMode {
	EShowMulitySelect, EShowSingleSelect
}
