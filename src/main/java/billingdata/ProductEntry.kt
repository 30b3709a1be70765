package billingdata

/** A product for a billing flow; productType is "inapp", "subs" or "play_pass_subs". */
class ProductEntry(val productType: String)
