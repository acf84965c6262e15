package unnamed

/** A search term and where it was given ("search_from_bar": typed in the box; history, suggestion...). */
class SearchQuery(val query: String, val from: String = "search_from_bar")
