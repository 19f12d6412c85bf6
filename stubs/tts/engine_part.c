/*
 * Stand-in for the speech engine's helper libraries (sguex, sgsegtp, sgtex, sgsex, sgtegtp,
 * sgregtp). The real engine is an outside native product; these exist only so that
 * SynthesizerJNI can load them in order. They hold no code.
 */
int engine_part_loaded(void) { return 1; }
