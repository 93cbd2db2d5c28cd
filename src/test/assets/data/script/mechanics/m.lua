return "mechanics"
