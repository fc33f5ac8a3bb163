package fentario.mchatcore.ptt;

/**
 * Order matters, because the ordinals are passed to the native encoder as modes.
 */
enum AmrMode {
	MR475,
	MR515,
	MR59,
	MR67,
	MR74,
	MR795,
	MR102,
	MR122,
	MRDTX,
	N_MODES // number of supported modes
}
