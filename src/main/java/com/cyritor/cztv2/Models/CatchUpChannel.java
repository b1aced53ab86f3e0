package com.cyritor.cztv2.Models;

/** A live channel with an archive, listed for catch-up. */
public class CatchUpChannel extends Channel {
}
